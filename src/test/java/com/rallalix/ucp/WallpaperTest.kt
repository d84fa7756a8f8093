/*
 * Walks the wallpaper flow under Robolectric. The main screen's second top item opens
 * FindActivity, whose list fills with four entries. Tapping the first opens ImageAct with that
 * picture's asset URL, and its set button puts a system bitmap into the WallpaperManager shadow,
 * with a 设置成功 toast. A second ImageAct, given an asset path that does not exist, only has to end
 * with its latest dialog no longer showing.
 */
package com.rallalix.ucp

import android.app.WallpaperManager
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.wall.ImageAct

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WallpaperTest : AppTest() {

    @Test
    fun wallpapersAreListedShownAndSet() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.top_item2).performClick()
        val find = Robolectric.buildActivity(FindActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = find.findViewById<RecyclerView>(R.id.skill_list)
        idleUntil { list.childCount == 4 }
        // the last entry of the asset comes first
        assertEquals("夜空里的一轮黄色满月", list.getChildAt(0).findViewById<TextView>(R.id.title).text)

        list.getChildAt(0).performClick()
        val intent = shadowOf(find).nextStartedActivity
        assertEquals("file:///android_asset/wall/night.png", intent.getStringExtra(ImageAct.IMG))
        val image = Robolectric.buildActivity(ImageAct::class.java, intent).setup().get()
        image.findViewById<View>(R.id.add_wallPaper).performClick()
        // The bitmap is read only after the success toast appears, which can take further looper
        // idling after the click.
        idleUntil { ShadowToast.getTextOfLatestToast() == "设置成功" }
        val wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM))

        // Reuses the same intent with a path that has no asset behind it.
        intent.putExtra(ImageAct.IMG, "file:///android_asset/wall/none.png")
        val missing = Robolectric.buildActivity(ImageAct::class.java, intent).setup().get()
        missing.findViewById<View>(R.id.add_wallPaper).performClick()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
    }
}

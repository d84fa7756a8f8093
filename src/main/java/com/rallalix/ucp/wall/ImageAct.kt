/*
 * Shows one wallpaper image and sets it as the device wallpaper when the button is tapped. The
 * image URL comes from the IMG extra. A loading dialog is shown, the bitmap is fetched on a worker
 * thread, and the result is posted back to the UI thread. While ads are enabled and limited, the
 * first tap only shows a reward ad.
 */
package com.rallalix.ucp.wall

import android.app.WallpaperManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.rallalix.ucp.R
import com.rallalix.ucp.ad.AdNet
import com.rallalix.ucp.ad.AdSdk
import com.luck.picture.lib.tools.ToastUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlin.concurrent.thread

class ImageAct : AppCompatActivity() {
    companion object {
        const val IMG = "data_image"
        const val FULL_IMG = "data_full_image"
        const val TITLE = "data_title"
    }

    /**
     * Counts taps that were spent on the ad. Once it is 1, later taps skip the ad branch and go
     * straight to setting the wallpaper.
     */
    var cnt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_img)
        val img = intent.getStringExtra(IMG)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("设置壁纸")
        Glide.with(this).load(img).into(findViewById<ImageView>(R.id.img))
        findViewById<QMUIAlphaButton>(R.id.add_wallPaper).setOnClickListener {
            setWallPaper()
        }
    }

    private fun setWallPaper() {
        // All three conditions must hold. If ads are off or the limit flag is false, the first tap
        // sets the wallpaper directly.
        if (AdSdk.getInstance().isAdOpen() && cnt == 0 && AdNet.adLimit) {
            cnt++
            //展示广告
            AdSdk.getInstance().showReward(this)
            return
        }
        val img = intent.getStringExtra(IMG)
        val loading = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("设置中...")
            .create()
        val wallpaperManager = getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
        loading.show()
        thread {
            try {
                // submit().get() blocks until Glide has decoded the bitmap, which is why this runs
                // inside thread rather than on the main thread. Any load failure lands in the
                // catch below.
                val bitmap =  Glide.with(this).asBitmap().load(img).submit().get()
                runOnUiThread {
                    loading.dismiss()
                    ToastUtils.s(this@ImageAct, "设置成功")
                    // The bitmap is handed to WallpaperManager on the UI thread, after the dialog
                    // is dismissed and the toast is shown.
                    wallpaperManager.setBitmap(bitmap)
                }
            } catch (_: Exception) {
                runOnUiThread {
                    loading.dismiss()
                    ToastUtils.s(this@ImageAct, "设置失败")
                }
            }
        }
    }
}

/*
 * End-to-end tests of saved devices, built on AppTest. The main test adds two devices through
 * AddActivity and checks the device list and the remote screen that a row opens. It then checks
 * the IR frames recorded by ShadowConsumerIrManager and the toast shown without an emitter. Last,
 * it deletes a device through the long-press dialog. Two shorter tests check NecCode's bit layout
 * and IndexDao round trips directly.
 */
package com.rallalix.ucp

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.ir.BrandIndex
import com.rallalix.ucp.ir.IndexDao
import com.rallalix.ucp.ir.NecCode
import com.rallalix.ucp.stub.ShadowConsumerIrManager

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class DevicesTest : AppTest() {

    @Test
    fun savedDevicesAreAddedOpenedAndDeleted() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This creates the HistoryFragment tagged "page1".
        main.setPos(1)
        // the page's view is built again while the fragment stays
        val fragment = main.supportFragmentManager.findFragmentByTag("page1")!!
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The view is read after the reattach, because the view from before the detach no longer
        // belongs to the fragment.
        val page = fragment.requireView()
        val list = page.findViewById<RecyclerView>(R.id.history_list)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_empty).visibility)

        // The arguments are list positions, not category ids: position 1 is 电视, whose id is 2.
        addDevice(main, page, 0, 0) // 空调, 格力
        addDevice(main, page, 1, 0) // 电视, 海信
        // The list only updates after RefreshEvent has been handled and the looper has run, so the
        // test waits for two rows.
        idleUntil { list.childCount == 2 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_empty).visibility)

        list.getChildAt(1).performClick()
        // queryForAll orders by id, so row 1 is the TV, which was inserted second.
        assertEquals(TVActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        list.getChildAt(0).performClick()
        // The started intent already carries brand_data, so it is reused to build the remote.
        val remote = Robolectric.buildActivity(AirCondActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("格力", remote.findViewById<QMUITopBar>(R.id.top_bar).title)
        val keys = remote.findViewById<RecyclerView>(R.id.key_grid)
        // This waits until the grid has bound all nine air-conditioner keys.
        idleUntil { keys.childCount == 9 }
        keys.getChildAt(3).performClick() // 温度+
        assertEquals(1, ShadowConsumerIrManager.sent.size)
        assertEquals(38000, ShadowConsumerIrManager.sent[0].first)
        // 格力's code is 1 and the tapped key is position 3, so the frame must equal pattern(1, 3)
        // at 38000 Hz.
        assertArrayEquals(NecCode.pattern(1, 3), ShadowConsumerIrManager.sent[0].second)

        ShadowConsumerIrManager.hasEmitter = false
        keys.getChildAt(0).performClick()
        // Without an emitter nothing new is recorded, so the count stays at one.
        assertEquals(1, ShadowConsumerIrManager.sent.size)
        assertEquals("此手机没有红外发射器", ShadowToast.getTextOfLatestToast())

        list.getChildAt(0).performLongClick()
        // A long press on the 格力 row opens a dialog, and the test taps its 删除 entry.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "删除")!!.performClick()
        idleUntil { list.childCount == 1 }
        // Only 海信 remains, now at position 0.
        assertEquals("海信", list.getChildAt(0).findViewById<TextView>(R.id.tv_name).text)
    }

    private fun addDevice(main: MainActivity, page: View, category: Int, brand: Int) {
        page.findViewById<View>(R.id.btn_add).performClick()
        val intent: Intent = shadowOf(main).nextStartedActivity
        val add = Robolectric.buildActivity(AddActivity::class.java, intent).setup().get()
        // The first click picks the category. The second click hits the brand list that showBrands
        // put into the same ListView.
        add.findViewById<ListView>(R.id.add_list).performItemClick(null, category, 0)
        add.findViewById<ListView>(R.id.add_list).performItemClick(null, brand, 0)
        // isFinishing shows that the brand click reached insert, the event and finish.
        assertTrue(add.isFinishing)
    }

    @Test
    fun necFrameCarriesAddressCommandAndTheirInverses() {
        // Address 0x01 and command 0x83 give the bytes 0x01, 0xFE, 0x83 and 0x7C.
        val pattern = NecCode.pattern(0x01, 0x83)
        // 67 = 2 leader entries + 32 bits × 2 + 1 closing burst.
        assertEquals(67, pattern.size)
        assertEquals(listOf(9000, 4500), pattern.take(2))
        assertTrue((2 until 67 step 2).all { pattern[it] == 560 })
        // The off time of bit k sits at index 3 + 2k, and 1690 marks a 1.
        val bits = (0 until 32).map { pattern[3 + 2 * it] == 1690 }
        // Rebuilds each byte least significant bit first, matching how pattern sends it.
        val bytes = (0 until 4).map { byte -> (0 until 8).sumOf { if (bits[byte * 8 + it]) 1 shl it else 0 } }
        assertEquals(listOf(0x01, 0xFE, 0x83, 0x7C), bytes)
    }

    @Test
    fun daoStoresListsAndDeletesDevices() {
        val dao = IndexDao(RuntimeEnvironment.getApplication())
        val air = BrandIndex(categoryId = 1, brandName = "格力", icon = R.drawable.ic_air_cond, code = 1)
        val fan = BrandIndex(categoryId = 7, brandName = "艾美特", icon = R.drawable.ic_fan, code = 64)
        dao.insert(air)
        dao.insert(fan)
        // A second DAO reads the same database. Data-class equality also compares the ids that
        // insert wrote back.
        assertEquals(listOf(air, fan), IndexDao(RuntimeEnvironment.getApplication()).queryForAll())
        dao.delete(air)
        assertEquals(listOf(fan), dao.queryForAll())
    }
}

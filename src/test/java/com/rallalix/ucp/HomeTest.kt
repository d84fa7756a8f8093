/*
 * Tests the home page, CalAct and Api.getCalInfo against AppServer. They check the almanac text
 * for picked days, which screens the home tiles open, and tab switching through setPos and the
 * bottom bar. They also check that a bad date or an unreachable server ends in null values instead
 * of a crash.
 */
package com.rallalix.ucp

import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton

import com.necer.calendar.EmuiCalendar
import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.kt.CalInfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    @Test
    fun homePageShowsAlmanacsAndOpensItsItems() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("手机空调遥控器", activity.findViewById<QMUITopBar>(R.id.top_bar).title)
        idleUntil { activity.text(R.id.ch_date).isNotEmpty() }
        // The first answer is for whatever day the calendar starts on, so only the shape of the
        // lunar-date text is checked.
        assertTrue(activity.text(R.id.ch_date), Regex("..\\(.\\)年闰?.月..").matches(activity.text(R.id.ch_date)))

        pickDay(activity.findViewById(R.id.miui9Calendar), 2024, 2, 10)
        // Picking 2024-02-10 must lead to a new answer showing 甲辰(龙)年正月初一.
        idleUntil { activity.text(R.id.ch_date) == "甲辰(龙)年正月初一" }
        assertEquals("冲狗(庚戌)煞南", activity.text(R.id.tv_chongsha))
        assertEquals("甲不开仓财物耗散 辰不哭泣必主重丧", activity.text(R.id.tv_baiji))
        assertEquals("覆灯火", activity.text(R.id.tv_wuxing))
        // The ad container is expected to stay empty.
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.ad_container).childCount)

        // nextStartedActivity takes one intent per call, so each tile is checked against the
        // activity it alone started.
        for ((item, started) in listOf(R.id.top_item2 to FindActivity::class, R.id.top_item3 to JokeListAct::class, R.id.top_item4 to CalAct::class)) {
            activity.findViewById<View>(item).performClick()
            assertEquals(started.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // top_item1 switches to page1 in place instead of starting an activity.
        activity.findViewById<View>(R.id.top_item1).performClick()
        val devices = activity.supportFragmentManager.findFragmentByTag("page1")!!
        assertTrue(devices.isVisible)
        assertTrue(activity.findViewById<RadioButton>(R.id.tab_device).isChecked)
        assertEquals("我的设备", devices.requireView().findViewById<QMUITopBar>(R.id.top_bar).title)

        // This tap goes through the RadioGroup listener, not a direct setPos call.
        activity.findViewById<View>(R.id.tab_home).performClick()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("page0")!!.isVisible)
        assertTrue(devices.isHidden)
    }

    @Test
    fun calActShowsThePickedDaysAlmanacAndGoesBack() {
        val activity = Robolectric.buildActivity(CalAct::class.java).setup().get()
        pickDay(activity.findViewById<EmuiCalendar>(R.id.miui9Calendar), 2023, 3, 22)
        // Picking 2023-03-22 must show 癸卯(兔)年闰二月初一.
        idleUntil { activity.text(R.id.ch_date) == "癸卯(兔)年闰二月初一" }
        // This is the id of the back button that QMUITopBar adds.
        activity.findViewById<View>(R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun almanacIsNullForABadDateOrWithoutServer() {
        val answers = mutableListOf<CalInfo?>()
        // Month 13 and day 40 make the call end in an error answer or unparsable JSON, either of
        // which gives null.
        Api.getCalInfo("2024-13-40") { answers.add(it) }
        idleUntil { answers.size == 1 }
        assertNull(answers[0])

        // the home page stays up without its server
        Api.baseUrl = "http://localhost:9/"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The test waits on tv_wuxing, because it changes to "null" once the failed call's
        // callback has run.
        idleUntil { activity.text(R.id.tv_wuxing) == "null" }
        assertEquals("", activity.text(R.id.tv_chongsha))
    }
}

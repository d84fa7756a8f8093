package com.rallalix.ucp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView

import com.luck.picture.lib.tools.ToastUtils
import com.necer.calendar.EmuiCalendar
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.stub.AppServer
import com.rallalix.ucp.stub.ShadowConsumerIrManager

import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.time.Duration

/**
 * The app as the tests run it: the stand-in server and IR emitter of stubs/host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowConsumerIrManager::class])
abstract class AppTest {

    @Before
    fun startServer() {
        Api.baseUrl = AppServer.url
        ShadowConsumerIrManager.hasEmitter = true
        ShadowConsumerIrManager.sent.clear()
        // ToastUtils shows one toast in 1.5 s (of the real clock)
        ToastUtils::class.java.getDeclaredField("lastToastTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /** Runs the main looper (and its clock) until the condition holds; 10 s at most. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** What CalendarView hands its listener when the user taps a day; month 1-12. */
    fun pickDay(calendar: EmuiCalendar, year: Int, month: Int, day: Int) {
        val calendarView = calendar.getChildAt(0) as CalendarView
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendarView)
        val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener").apply { isAccessible = true }
            .get(delegate) as CalendarView.OnDateChangeListener
        listener.onSelectedDayChange(calendarView, year, month - 1, day)
    }

    /** The shown view under root whose text is the given one. */
    fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }
}

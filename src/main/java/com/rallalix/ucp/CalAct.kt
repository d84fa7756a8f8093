/*
 * Shows a calendar and, each time its selected date changes, passes that date to CalView as a
 * "year-month-day" string to display the almanac.
 */
package com.rallalix.ucp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.necer.calendar.EmuiCalendar
import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.widget.CalView

import org.joda.time.DateTimeFieldType

/**
 * 万年历: a calendar, and the almanac of the picked day below it.
 */
class CalAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_cal)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("万年历")
        findViewById<EmuiCalendar>(R.id.miui9Calendar)
            .setOnCalendarChangedListener { _, year, month, localDate, _ ->
                val time = "$year-$month-${localDate?.get(DateTimeFieldType.dayOfMonth())}"
                // With year 2023, month 3 and day 22 the text is "2023-3-22", without padding. A
                // null localDate puts the word "null" in the day part.
                findViewById<CalView>(R.id.cal_view).setData(time)
            }
    }
}

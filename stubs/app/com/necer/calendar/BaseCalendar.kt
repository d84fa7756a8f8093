// Stand-in for the NCalendar library (com.necer.calendar), which no registry here serves:
// a view over Android's own CalendarView, with the one member the app calls.
package com.necer.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.CalendarView
import android.widget.FrameLayout

import com.necer.enumeration.DateChangeBehavior
import com.necer.listener.OnCalendarChangedListener

import org.joda.time.LocalDate

open class BaseCalendar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val calendarView = CalendarView(context)

    init {
        // opens on today, as the library does
        calendarView.date = System.currentTimeMillis()
        addView(calendarView)
    }

    /**
     * A picked day reaches the listener with its year, month (1-12) and date.
     */
    fun setOnCalendarChangedListener(listener: OnCalendarChangedListener) {
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            listener.onCalendarChange(this, year, month + 1, LocalDate(year, month + 1, dayOfMonth), DateChangeBehavior.CLICK)
        }
    }
}

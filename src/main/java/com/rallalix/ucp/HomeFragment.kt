/*
 * Builds the home tab: an IR emitter check, a calendar whose selected day is passed to CalView, a
 * banner ad and four shortcut tiles. The check runs in onCreate, before any view exists, and only
 * stores its answer in hasIR. All the view wiring happens in onViewCreated.
 */
package com.rallalix.ucp

import android.content.Context
import android.content.Intent
import android.hardware.ConsumerIrManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.rallalix.ucp.ad.AdSdk
import com.rallalix.ucp.widget.CalView
import com.necer.calendar.EmuiCalendar
import com.qmuiteam.qmui.widget.QMUITopBar

import org.joda.time.DateTimeFieldType

class HomeFragment : Fragment() {

    var hasIR = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkIrEmitter()
    }

    private fun checkIrEmitter() {
        // A missing service gives null through the nullable cast, and null is not equal to true,
        // so hasIR ends up false.
        val irManager = activity?.getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager?
        hasIR = irManager?.hasIrEmitter() == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<EmuiCalendar>(R.id.miui9Calendar)
            .setOnCalendarChangedListener { baseCalendar, year, month, localDate, _ ->
                val time = "$year-$month-${localDate?.get(DateTimeFieldType.dayOfMonth())}"
                requireView().findViewById<CalView>(R.id.cal_view).setData(time)
            }

        initView()
        // Assumes the host is MainActivity; the cast throws ClassCastException under any other
        // activity.
        requireView().findViewById<LinearLayout>(R.id.top_item1).setOnClickListener {
            (activity as MainActivity).setPos(1)
        }
        requireView().findViewById<LinearLayout>(R.id.top_item2).setOnClickListener {
            startActivity(Intent(context, FindActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.top_item3).setOnClickListener {
            startActivity(Intent(context, JokeListAct::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.top_item4).setOnClickListener {
            startActivity(Intent(context, CalAct::class.java))
        }
    }

    private fun initView() {
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("手机空调遥控器")

        // The banner is placed into ad_container through the AdSdk singleton, with the host
        // activity passed along.
        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container))
    }

}

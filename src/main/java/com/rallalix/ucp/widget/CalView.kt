/*
 * Shows the almanac for a date in a card inflated from layout_cal. The layout is attached in init,
 * so its fields exist before anything is filled. After XML inflation, onFinishInflate formats
 * today's date and passes it to setData. setData asks Api.getCalInfo for that date and fills the
 * text fields in the callback through initDataView.
 */
package com.rallalix.ucp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.rallalix.ucp.R
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.kt.CalInfo
import java.text.SimpleDateFormat
import java.util.Date

class CalView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // initDataView can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_cal, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only when this view is inflated from XML; a CalView built in code shows nothing
        // until setData is called. The pattern uses the default locale and time zone.
        setData(SimpleDateFormat("yyyy-MM-dd").format(Date()))
    }

    fun setData(dateStr: String) {
        Api.getCalInfo(dateStr) { initDataView(it) }
    }

    /**
     * A null result (a failed call) leaves the fields without an almanac; the first four then show
     * the text "null" via toString().
     */
    private fun initDataView(calInfo: CalInfo?) {
        findViewById<TextView>(R.id.ch_date).text = calInfo?.yinli
        findViewById<TextView>(R.id.tv_wuxing).text = calInfo?.wuxing.toString()
        findViewById<TextView>(R.id.tv_luck).text = calInfo?.yi.toString()
        findViewById<TextView>(R.id.tv_unluck).text = calInfo?.ji.toString()
        findViewById<TextView>(R.id.tv_chongsha).text = calInfo?.chongsha
        findViewById<TextView>(R.id.tv_baiji).text = calInfo?.baiji
        findViewById<TextView>(R.id.tv_xiongshen).text = calInfo?.xiongshen
        findViewById<TextView>(R.id.tv_jishen).text = calInfo?.jishen
    }
}

/*
 * Shows fuel prices for one city, with a city picker and four fuel-type buttons. initView inflates
 * view_oil_price, stamps today's date and wires the click handlers. onFinishInflate fetches the
 * price list and sets the first city as the province. Every handler follows one path: change the
 * shared state (province, curSelect, oilType), then call updateInfo. updateInfo picks the matching
 * OilData and writes its four prices.
 */
package com.rallalix.ucp.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.rallalix.ucp.R
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.model.OilData
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import java.util.Date

class OilPriceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * City name matched against entries in updateInfo; it can be an exact city or a longer name
     * that contains one.
     */
    var province:String? = ""
    /**
     * Stays null until the Api.getOilPrice callback runs.
     */
    var oilPriceList : MutableList<OilData>? = null
    var oilType = 1
    /**
     * updateInfo never clears this, so if no city matches the new province, the entry chosen
     * earlier stays shown.
     */
    var oilData:OilData? = null
    /**
     * The highlighted fuel button; resetColor restores its normal colors before another button
     * takes the highlight.
     */
    var curSelect:QMUIRoundButton? = null
    init {
        initView()
        // The gray background is set after the layout is inflated.
        setBackgroundColor(Color.parseColor("#f2f2f2"))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Defaults the province to the first result's city, or none if the list is empty.
        Api.getOilPrice {
            province = it.result.firstOrNull()?.city
            oilPriceList = it.result
            updateInfo()
        }
    }

    private fun updateInfo() {
        findViewById<TextView>(R.id.tv_location).text = province
        oilPriceList?.let {
            for (item in it) {
                // Matches on equality or containment, and the loop keeps the last match. For
                // example, province "ABC Province" matches city "ABC" because indexOf returns 0.
                if(item.city == province || province?.indexOf(item.city)!! > -1){
                    oilData = item
                }
            }
        }
        // fall back to the first entry when no city matches
        if(oilData == null && oilPriceList != null && oilPriceList!!.size > 0){
            oilData = oilPriceList!![0]
            // The province is rewritten so that the label names the fallback city, not the
            // unmatched text.
            province = oilData!!.city
            findViewById<TextView>(R.id.tv_location).text = province
        }
        // If oilData is still null, these fields are left empty.
        findViewById<TextView>(R.id.tv_price92).text = oilData?.o92
        findViewById<TextView>(R.id.tv_price95).text = oilData?.o95
        findViewById<TextView>(R.id.tv_price98).text = oilData?.o98
        findViewById<TextView>(R.id.tv_price0).text = oilData?.o0
    }

    private fun initView(){
        inflate(context, R.layout.view_oil_price, this)
        // tv_oil1 starts as the selection, so the first resetColor call has a button to restore.
        curSelect = findViewById(R.id.tv_oil1)
        // The leading space in the pattern is part of the shown text.
        findViewById<TextView>(R.id.tv_date).text = TimeUtils.date2String(Date(), " yyyy/MM/dd")
        // The other three handlers repeat this order with their own button and oilType of 2, 3 and
        // 4.
        findViewById<QMUIRoundButton>(R.id.tv_oil1).setOnClickListener {
            resetColor()
            curSelect = findViewById(R.id.tv_oil1)
            findViewById<QMUIRoundButton>(R.id.tv_oil1)?.backgroundTintList = resources.getColorStateList(R.color.oil_select)
            findViewById<QMUIRoundButton>(R.id.tv_oil1)?.setTextColor(Color.parseColor("#FFFFFF"))
            oilType =  1
            updateInfo()
        }
        findViewById<QMUIRoundButton>(R.id.tv_oil2).setOnClickListener {
            resetColor()
            curSelect = findViewById(R.id.tv_oil2)
            findViewById<QMUIRoundButton>(R.id.tv_oil2)?.backgroundTintList = resources.getColorStateList(R.color.oil_select)
            findViewById<QMUIRoundButton>(R.id.tv_oil2)?.setTextColor(Color.parseColor("#FFFFFF"))
            oilType =  2
            updateInfo()
        }
        findViewById<QMUIRoundButton>(R.id.tv_oil3).setOnClickListener {
            resetColor()
            curSelect = findViewById(R.id.tv_oil3)
            findViewById<QMUIRoundButton>(R.id.tv_oil3)?.backgroundTintList = resources.getColorStateList(R.color.oil_select)
            findViewById<QMUIRoundButton>(R.id.tv_oil3)?.setTextColor(Color.parseColor("#FFFFFF"))
            oilType =  3
            updateInfo()
        }
        findViewById<QMUIRoundButton>(R.id.tv_oil4).setOnClickListener {
            resetColor()
            curSelect = findViewById(R.id.tv_oil4)
            findViewById<QMUIRoundButton>(R.id.tv_oil4)?.backgroundTintList = resources.getColorStateList(R.color.oil_select)
            findViewById<QMUIRoundButton>(R.id.tv_oil4)?.setTextColor(Color.parseColor("#FFFFFF"))
            oilType =  4
            updateInfo()
        }
        findViewById<TextView>(R.id.tv_location).setOnClickListener {
            // The sheet is rebuilt from the current list on every click, so before data arrives it
            // has no rows.
            var builder = QMUIBottomSheet.BottomListSheetBuilder(context)
            oilPriceList?.let {
                for (item in it) {
                    builder.addItem(item.city)
                }

            }
            // The picked row's tag becomes the new province, and updateInfo matches it again.
            builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
                province = tag
                updateInfo()
                dialog.dismiss()
            }
            builder.build().show()
        }
    }

    /**
     * Tints the previous selection back to the normal colors, with dark gray text.
     */
    private fun resetColor() {
        curSelect?.setTextColor(Color.parseColor("#333333"))
        curSelect?.backgroundTintList = resources.getColorStateList(R.color.oil_normal)
    }
}

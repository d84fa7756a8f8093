/*
 * Binds one BrandIndex record to a grid cell: its name, its icon loaded through Glide, a
 * long-press dialog that deletes the record, and a tap that opens a control screen picked by
 * categoryId. Deletion broadcasts RefreshEvent so HistoryFragment reloads the whole list. setData
 * replaces both listeners on each call, so a recycled cell never keeps the handlers of the record
 * it showed before.
 */
package com.rallalix.ucp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.rallalix.ucp.ir.BrandIndex
import com.rallalix.ucp.ir.IndexDao
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.greenrobot.eventbus.EventBus

class HistoryHolder(var view: View) : RecyclerView.ViewHolder(view) {

    fun setData(brandData: BrandIndex) {
        view.findViewById<TextView>(R.id.tv_name).text = brandData.brandName
        // icon is a drawable resource id, and it is turned into a Drawable before Glide receives
        // it.
        Glide.with(view).load(view.resources.getDrawable(brandData.icon))
            .into(view.findViewById<ImageView>(R.id.iv_device))

        view.setOnLongClickListener {
            val builder = QMUIDialog.MessageDialogBuilder(view.context)
            builder.setMessage("是否删除这条记录？").addAction(
                QMUIDialogAction(
                    "取消"
                ) { dialog, _ -> dialog.dismiss() }).addAction(
                QMUIDialogAction("删除"
                ) { dialog, _ ->
                    IndexDao(view.context).delete(brandData)
                    // Posted only after the delete call returns, so the reload queries the table
                    // without this record.
                    EventBus.getDefault().post(RefreshEvent())
                    dialog.dismiss()
                }).create().show()
            // Returning true consumes the long press, so the tap listener below does not also
            // fire.
            true
        }
        view.setOnClickListener {
            val context = it.context
            // Only ids 1, 2, 4, 5, 7, 10 and 13 open a screen; any other id, such as 3, makes the
            // tap do nothing. Every target gets the record under the same key, brand_data.
            when (brandData.categoryId) {
                1 -> {
                    val intent = Intent(it.context, AirCondActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                2 -> {
                    val intent = Intent(it.context, TVActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                4 -> {
                    val intent = Intent(it.context, BoxActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                5 -> {
                    val intent = Intent(it.context, IPTVActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                10 -> {
                    val intent = Intent(it.context, LightActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                13 -> {
                    val intent = Intent(it.context, AirFilterActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
                7 -> {
                    val intent = Intent(it.context, FanActivity::class.java)
                    intent.putExtra("brand_data", brandData)
                    context.startActivity(intent)
                }
            }
        }
    }
}

/*
 * Drives a RecyclerView of detail rows, each showing a label, a value and an icon chosen from the
 * item's type string. updateData swaps the whole backing list and refreshes every row, and holders
 * are inflated from item_weather_detail and bound by position.
 */
package com.rallalix.ucp.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallalix.ucp.R
import com.rallalix.ucp.widget.model.WeatherDetailItem

/**
 * 天气详情适配器 - 用于显示风向风力、湿度、空气质量等详细信息
 */
class WeatherDetailAdapter(
    private val context: Context
) : RecyclerView.Adapter<WeatherDetailAdapter.DetailViewHolder>() {

    private val items = mutableListOf<WeatherDetailItem>()

    fun updateData(newItems: List<WeatherDetailItem>) {
        items.clear()
        items.addAll(newItems)
        // A full refresh is issued because the list is replaced, not edited.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_weather_detail, parent, false)
        return DetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_detail_icon)
        private val tvLabel: TextView = itemView.findViewById(R.id.tv_detail_label)
        private val tvValue: TextView = itemView.findViewById(R.id.tv_detail_value)

        fun bind(item: WeatherDetailItem) {
            tvLabel.text = item.label
            // The value text is shown exactly as supplied, so any units must already be part of
            // the string.
            tvValue.text = item.value

            // 设置图标
            val iconResId = getDetailIconResource(item.type)
            ivIcon.setImageResource(iconResId)
        }

        private fun getDetailIconResource(type: String): Int {
            // Matching is exact and case-sensitive, so any type outside the four listed keys, such
            // as Wind, gets the generic info icon.
            return when (type) {
                "wind" -> R.drawable.icon_wind
                "wind_direction" -> R.drawable.icon_wind_direction
                "humidity" -> R.drawable.icon_humidity
                "air_quality" -> R.drawable.icon_air_quality
                else -> R.drawable.icon_weather_info
            }
        }
    }
}

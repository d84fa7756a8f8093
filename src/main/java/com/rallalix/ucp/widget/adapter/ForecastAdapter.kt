/*
 * Feeds a RecyclerView of daily forecast rows from a private list that updateData replaces
 * wholesale before a full refresh. Each row is inflated from item_forecast. The inner holder
 * copies day, date, description and temperatures into its views, picks an icon from the icon code,
 * and styles the row by whether the day label marks today. Row clicks pass the bound item to the
 * callback given at construction.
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
import com.rallalix.ucp.widget.model.ForecastItem

/**
 * 预报适配器 - 用于显示天气预报
 */
class ForecastAdapter(
    private val context: Context,
    private val onItemClick: (ForecastItem) -> Unit
) : RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder>() {

    private val items = mutableListOf<ForecastItem>()

    fun updateData(newItems: List<ForecastItem>) {
        items.clear()
        items.addAll(newItems)
        // Signals a full change, so every visible row is rebound and no per-item diff is done.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_forecast, parent, false)
        return ForecastViewHolder(view)
    }

    override fun onBindViewHolder(holder: ForecastViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ForecastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvDay: TextView = itemView.findViewById(R.id.tv_day)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val ivWeatherIcon: ImageView = itemView.findViewById(R.id.iv_weather_icon)
        private val tvWeatherDesc: TextView = itemView.findViewById(R.id.tv_weather_desc)
        private val tvHighTemp: TextView = itemView.findViewById(R.id.tv_high_temp)
        private val tvLowTemp: TextView = itemView.findViewById(R.id.tv_low_temp)

        fun bind(item: ForecastItem) {
            tvDay.text = item.day
            tvDate.text = item.date
            tvWeatherDesc.text = item.weatherDesc
            // Temperatures are shown as given with a degree sign appended, so a highTemp of 28
            // shows as 28°.
            tvHighTemp.text = "${item.highTemp}°"
            tvLowTemp.text = "${item.lowTemp}°"

            // 设置天气图标
            val iconResId = getWeatherIconResource(item.weatherIcon)
            ivWeatherIcon.setImageResource(iconResId)

            // 设置点击事件
            itemView.setOnClickListener {
                // The listener is set on each bind, so a recycled row reports the item it
                // currently shows.
                onItemClick(item)
            }

            // 如果是今天，特殊样式
            if (item.day == "今天") {
                // Both branches set colours and background because holders are recycled, and a row
                // that once showed today would otherwise keep that styling.
                tvDay.setTextColor(context.resources.getColor(android.R.color.white))
                tvHighTemp.setTextColor(context.resources.getColor(android.R.color.white))
                // 今天使用单独的背景
                itemView.background = context.resources.getDrawable(R.drawable.bg_forecast_today)
            } else {
                tvDay.setTextColor(context.resources.getColor(R.color.forecast_text_normal))
                tvHighTemp.setTextColor(context.resources.getColor(R.color.forecast_text_normal))
                itemView.background = context.resources.getDrawable(R.drawable.bg_forecast_normal)
            }
        }

        private fun getWeatherIconResource(iconCode: String): Int {
            // Unknown codes, including an empty string, fall back to the sunny icon, so every row
            // gets an image.
            return when (iconCode) {
                "00" -> R.drawable.weather_sunny_small  // 晴
                "01" -> R.drawable.weather_cloudy_small  // 多云
                "02" -> R.drawable.weather_overcast_small  // 阴
                "03" -> R.drawable.weather_rainy_small  // 雨
                else -> R.drawable.weather_sunny_small   // 默认
            }
        }
    }
}

/*
 * Backs a RecyclerView of hourly weather cells held in a mutable list that updateData replaces
 * wholesale and addData extends. The nested holder fills time, emoji, temperature and
 * precipitation chance, hides the precipitation text when it parses to zero or fails to parse, and
 * highlights the current hour. onBindViewHolder attaches the optional click callback with the item
 * at that position.
 */
package com.rallalix.ucp.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallalix.ucp.R
import com.rallalix.ucp.widget.model.HourlyWeatherData

/**
 * 24小时天气预报适配器
 */
class HourlyWeatherAdapter(
    private val context: Context,
    private val onItemClick: ((HourlyWeatherData) -> Unit)? = null
) : RecyclerView.Adapter<HourlyWeatherAdapter.HourlyWeatherViewHolder>() {

    private var hourlyDataList: MutableList<HourlyWeatherData> = mutableListOf()

    /**
     * 更新数据
     */
    fun updateData(newData: List<HourlyWeatherData>) {
        hourlyDataList.clear()
        hourlyDataList.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun addData(newData: List<HourlyWeatherData>) {
        // Captured before appending so the insert notice starts at the first new row; with 5
        // existing and 3 added, positions 5 to 7 are notified.
        val startPosition = hourlyDataList.size
        hourlyDataList.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourlyWeatherViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hourly_weather, parent, false)
        return HourlyWeatherViewHolder(view)
    }

    override fun onBindViewHolder(holder: HourlyWeatherViewHolder, position: Int) {
        val hourlyData = hourlyDataList[position]
        holder.bind(hourlyData)
        
        // Reset on every bind so recycled cells report their current data; with no callback a
        // click does nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(hourlyData)
        }
    }

    override fun getItemCount(): Int = hourlyDataList.size

    /**
     * ViewHolder
     */
    class HourlyWeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val tvWeatherEmoji: TextView = itemView.findViewById(R.id.tv_weather_emoji)
        private val tvTemperature: TextView = itemView.findViewById(R.id.tv_temperature)
        private val tvPop: TextView = itemView.findViewById(R.id.tv_pop)

        fun bind(hourlyData: HourlyWeatherData) {
            // 设置时间
            tvTime.text = if (hourlyData.isCurrentHour) "现在" else hourlyData.time

            // 设置天气表情
            tvWeatherEmoji.text = hourlyData.weatherEmoji

            // 设置温度
            tvTemperature.text = hourlyData.temperature

            // 设置降水概率（如果大于0才显示）
            val popValue = hourlyData.pop.replace("%", "").toIntOrNull() ?: 0
            // The percent sign is stripped before parsing, so 30% becomes 30 and is shown, while
            // 0%, an empty string or non-numeric text becomes 0 and the label is removed from
            // layout with GONE.
            if (popValue > 0) {
                tvPop.text = hourlyData.pop
                tvPop.visibility = View.VISIBLE
            } else {
                tvPop.visibility = View.GONE
            }

            // 当前小时特殊样式
            if (hourlyData.isCurrentHour) {
                // Each bind sets selection and both colours in either branch so recycled cells
                // never keep the current-hour look.
                itemView.isSelected = true
                tvTime.setTextColor(itemView.context.getColor(R.color.ios_weather_text_primary))
                tvTemperature.setTextColor(itemView.context.getColor(R.color.ios_weather_text_primary))
            } else {
                itemView.isSelected = false
                tvTime.setTextColor(itemView.context.getColor(R.color.ios_weather_text_secondary))
                tvTemperature.setTextColor(itemView.context.getColor(R.color.ios_weather_text_secondary))
            }
        }
    }
}

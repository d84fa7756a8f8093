/*
 * Turns a WeatherResult into the flat data a weather widget shows: current conditions, up to five
 * forecast days, and four detail entries. Forecast labels and dates come from the device calendar
 * offset by list position, not from the result. Forecast high and low temperatures are parsed from
 * each day's temperature string, with fixed numbers used when parsing fails.
 */
package com.rallalix.ucp.widget.model

import com.rallalix.ucp.kt.WeatherResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 天气小组件显示数据
 */
data class WeatherDisplayData(
    val cityName: String,
    val currentTemperature: Int,
    val weatherDescription: String,
    val weatherIcon: String,
    val updateTime: String,
    val forecastList: List<ForecastItem>,
    val detailList: List<WeatherDetailItem>
) {
    companion object {
        /**
         * 从WeatherResult创建显示数据
         */
        fun fromWeatherResult(weatherResult: WeatherResult): WeatherDisplayData {
            val locale = Locale.getDefault()
            // The update time is when this conversion runs, formatted as HH:mm, not a time taken
            // from the weather data.
            val timeFormat = SimpleDateFormat("HH:mm", locale)
            val currentTime = timeFormat.format(Date())
            
            // 提取预报数据
            val forecastItems = weatherResult.future.take(5).mapIndexed { index, futureWeather ->
                val calendar = Calendar.getInstance()
                // Each entry is dated by adding its index to today, so the forecast list is
                // treated as starting today; for example, index 2 on a Monday yields "周三".
                calendar.add(Calendar.DAY_OF_YEAR, index)
                
                val dayOfWeek = when (index) {
                    0 -> "今天"
                    1 -> "明天"
                    else -> {
                        when (calendar.get(Calendar.DAY_OF_WEEK)) {
                            Calendar.SUNDAY -> "周日"
                            Calendar.MONDAY -> "周一"
                            Calendar.TUESDAY -> "周二"
                            Calendar.WEDNESDAY -> "周三"
                            Calendar.THURSDAY -> "周四"
                            Calendar.FRIDAY -> "周五"
                            Calendar.SATURDAY -> "周六"
                            else -> "未知"
                        }
                    }
                }
                
                // Calendar.MONTH is zero-based, hence the +1; for example, March 5 becomes "3/5".
                val shortDate = "${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}"
                
                ForecastItem(
                    dayOfWeek,
                    shortDate,
                    futureWeather.wid.day,
                    futureWeather.weather,
                    futureWeather.temperature,
                    extractHighTemp(futureWeather.temperature),
                    extractLowTemp(futureWeather.temperature)
                )
            }
            
            // 当前天气详情
            val detailItems = listOf(
                WeatherDetailItem("湿度", "${weatherResult.realtime.humidity}%", "humidity"),
                WeatherDetailItem("风力", weatherResult.realtime.power, "wind"),
                WeatherDetailItem("风向", weatherResult.realtime.direct, "wind_direction"),
                WeatherDetailItem("空气质量", weatherResult.realtime.aqi, "air_quality")
            )
            
            return WeatherDisplayData(
                cityName = weatherResult.city,
                currentTemperature = weatherResult.realtime.temperature.toIntOrNull() ?: 0,
                weatherDescription = weatherResult.realtime.info,
                weatherIcon = weatherResult.realtime.wid,
                updateTime = currentTime,
                forecastList = forecastItems,
                detailList = detailItems
            )
        }
        
        private fun extractHighTemp(tempRange: String): Int {
            return try {
                // For "12/20℃" the second part, 20, is the high. A string without "/" supplies the
                // same value for both high and low.
                val parts = tempRange.split("/")
                if (parts.size >= 2) {
                    parts[1].replace("℃", "").trim().toInt()
                } else {
                    tempRange.replace("℃", "").trim().toInt()
                }
            } catch (e: Exception) {
                // Any parse failure gives 25 here and 15 in extractLowTemp, so an unreadable
                // string always shows as 15/25.
                25 // 默认值
            }
        }
        
        private fun extractLowTemp(tempRange: String): Int {
            return try {
                val parts = tempRange.split("/")
                if (parts.size >= 2) {
                    parts[0].replace("℃", "").trim().toInt()
                } else {
                    tempRange.replace("℃", "").trim().toInt()
                }
            } catch (e: Exception) {
                15 // 默认值
            }
        }
    }
}

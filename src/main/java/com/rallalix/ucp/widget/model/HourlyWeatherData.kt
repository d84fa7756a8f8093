/*
 * Converts QWeatherHourly forecast entries into display-ready HourlyWeatherData rows, with
 * temperature, humidity and precipitation chance formatted as strings. fromQWeatherHourly maps
 * each entry, using parseTimeFromFxTime for the "HH:00" label and parseHourFromFxTime for the hour
 * it compares against the clock; parseHourFromFxTime works by re-parsing that label. The other
 * companion helpers each read the device clock afresh and share no state.
 */
package com.rallalix.ucp.widget.model

import com.rallalix.ucp.kt.QWeatherHourly
import com.rallalix.ucp.utils.WeatherEmojiUtil

data class HourlyWeatherData(
    val time: String,
    val fullTime: String,
    val temperature: String,
    val weatherEmoji: String,
    val weatherDesc: String,
    val humidity: String,
    val windDir: String,
    val windScale: String,
    val pop: String,
    val isCurrentHour: Boolean = false
) {
    companion object {
        fun fromQWeatherHourly(hourlyList: List<QWeatherHourly>): List<HourlyWeatherData> {
            // The clock is read once, so every entry is compared against the same hour.
            val currentTime = java.util.Calendar.getInstance()
            val currentHour = currentTime.get(java.util.Calendar.HOUR_OF_DAY)
            
            return hourlyList.mapIndexed { index, hourly ->
                val hourTime = parseTimeFromFxTime(hourly.fxTime)
                val hour = parseHourFromFxTime(hourly.fxTime)
                HourlyWeatherData(
                    time = hourTime,
                    fullTime = hourly.fxTime,
                    temperature = "${hourly.temp}°",
                    weatherEmoji = WeatherEmojiUtil.getWeatherEmoji(hourly.icon),
                    weatherDesc = hourly.text,
                    humidity = "${hourly.humidity}%",
                    windDir = hourly.windDir,
                    windScale = hourly.windScale,
                    pop = "${hourly.pop}%",
                    // Only the first entry can be marked as the current hour
                    isCurrentHour = (hour == currentHour) && (index == 0)
                )
            }
        }
        
        private fun parseTimeFromFxTime(fxTime: String): String {
            return try {
                // The XXX pattern accepts offsets like +08:00. Reading the result through a
                // default-zone Calendar gives the hour in the device's time zone and drops the
                // minutes, so 08:30+08:00 on a +08:00 device becomes "08:00".
                val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", java.util.Locale.getDefault())
                val date = inputFormat.parse(fxTime)
                if (date != null) {
                    val cal = java.util.Calendar.getInstance()
                    cal.time = date
                    val hour = cal.get(java.util.Calendar.HOUR_OF_DAY)
                    "%02d:00".format(hour)
                } else {
                    "00:00"
                }
            } catch (e: Exception) {
                // Fall back to cutting "HH:mm" straight out of the ISO string
                if (fxTime.contains("T")) {
                    // Characters 11 to 15 are the HH:mm of an ISO string, so, unlike the parse
                    // path, this keeps the minutes and the string's own offset.
                    if (fxTime.length >= 16) fxTime.substring(11, 16) else "00:00"
                } else {
                    "00:00"
                }
            }
        }
        
        private fun parseHourFromFxTime(fxTime: String): Int {
            return try {
                val time = parseTimeFromFxTime(fxTime)
                // Takes the text before the first colon; any non-numeric result falls back to 0,
                // which cannot be told apart from midnight.
                time.split(":")[0].toInt()
            } catch (e: Exception) {
                0
            }
        }
        
        fun getCurrentTimeText(): String {
            val calendar = java.util.Calendar.getInstance()
            val hour = calendar.get(java.util.Calendar.HOUR_OF_DAY)
            val minute = calendar.get(java.util.Calendar.MINUTE)
            return "%02d:%02d".format(hour, minute)
        }
        
        fun isCurrentHour(fxTime: String): Boolean {
            val currentCalendar = java.util.Calendar.getInstance()
            val currentHour = currentCalendar.get(java.util.Calendar.HOUR_OF_DAY)
            val hourlyHour = parseHourFromFxTime(fxTime)
            // Only the hour of day is compared, so an entry for the same hour on another day also
            // matches.
            return hourlyHour == currentHour
        }
        
        fun getTimePeriodDesc(hour: Int): String {
            // Hours outside 0 to 23 give an empty string.
            return when (hour) {
                in 0..5 -> "凌晨"
                in 6..8 -> "早晨"
                in 9..11 -> "上午"
                in 12..13 -> "中午"
                in 14..17 -> "下午"
                in 18..19 -> "傍晚"
                in 20..23 -> "夜晚"
                else -> ""
            }
        }
    }
}

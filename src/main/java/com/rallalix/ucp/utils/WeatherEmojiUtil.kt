package com.rallalix.ucp.utils

object WeatherEmojiUtil {

    /**
     * 根据天气代码获取对应的emoji
     */
    fun getWeatherEmoji(iconCode: String): String {
        return when (iconCode) {
            // 晴天系列
            "100" -> "☀️" // 晴
            "101" -> "🌤️" // 多云
            "102" -> "⛅" // 少云
            "103" -> "⛅" // 晴间多云
            "104" -> "☁️" // 阴

            // 夜晚天气
            "150", "151", "152", "153" -> "🌙" // 夜间晴天系列

            // 雨天系列
            "300" -> "🌦️" // 阵雨
            "301" -> "🌧️" // 强阵雨
            "302" -> "⛈️" // 雷阵雨
            "303" -> "⛈️" // 强雷阵雨
            "304" -> "🌨️" // 雷阵雨伴有冰雹
            "305" -> "🌦️" // 小雨
            "306" -> "🌧️" // 中雨
            "307", "308" -> "🌧️" // 大雨系列
            "309" -> "🌦️" // 毛毛雨
            "310", "311", "312" -> "🌧️" // 暴雨系列
            "313" -> "🌨️" // 冻雨

            // 雪天系列
            "400" -> "🌨️" // 小雪
            "401" -> "❄️" // 中雪
            "402", "403" -> "🌨️" // 大雪、暴雪
            "404", "405", "406", "407" -> "❄️" // 雨夹雪系列
            "408" -> "🌨️" // 小到中雪
            "409" -> "❄️" // 中到大雪

            // 雾霾系列
            "500", "501", "502" -> "🌫️" // 雾、轻雾、浓雾
            "503", "504", "507", "508" -> "🌪️" // 沙尘系列
            "509" -> "🌫️" // 强浓雾
            "510", "511", "512", "513" -> "🌫️" // 霾系列
            "514", "515" -> "🌫️" // 中度霾、重度霾

            // 其他特殊天气
            "900" -> "🌡️" // 热
            "901" -> "🥶" // 冷
            "999" -> "❓" // 未知

            else -> {
                // 根据天气代码首位判断
                when {
                    // Codes with no exact match fall back on their first digit, e.g. "399" gives
                    // 🌧️ and "210" gives 💨; any other leading character gives 🌤️.
                    iconCode.startsWith("1") -> "☀️" // 晴天系列
                    iconCode.startsWith("2") -> "💨" // 风系列
                    iconCode.startsWith("3") -> "🌧️" // 雨天系列
                    iconCode.startsWith("4") -> "❄️" // 雪天系列
                    iconCode.startsWith("5") -> "🌫️" // 雾霾系列
                    else -> "🌤️" // 默认
                }
            }
        }
    }

    /**
     * 根据风力等级获取对应的emoji
     */
    fun getWindEmoji(windScale: String): String {
        // Non-numeric scales count as 0, so "3-4" fails to parse and shows the calm 🍃.
        return when (windScale.toIntOrNull() ?: 0) {
            in Int.MIN_VALUE..2 -> "🍃" // 微风
            in 3..5 -> "💨" // 有风
            in 6..7 -> "🌬️" // 大风
            else -> "🌪️" // 狂风
        }
    }

    /**
     * 根据湿度获取对应的emoji
     */
    fun getHumidityEmoji(humidity: String): String {
        // Only "%" is stripped, so "65%" reads as 65 and gives 💦; unparsable text counts as 0 and
        // shows 🏜️.
        return when (humidity.replace("%", "").toIntOrNull() ?: 0) {
            in 80..Int.MAX_VALUE -> "💧" // 很湿润
            in 60..79 -> "💦" // 湿润
            in 40..59 -> "🌊" // 适中
            else -> "🏜️" // 干燥
        }
    }

    /**
     * 根据温度获取对应的emoji
     */
    fun getTemperatureEmoji(temperature: Int): String {
        // Thresholds are checked from hottest down, so each is a lower bound: 30 gives 🌡️, 4 gives
        // 🥶.
        return when {
            temperature >= 35 -> "🔥" // 很热
            temperature >= 25 -> "🌡️" // 热
            temperature >= 15 -> "🌤️" // 舒适
            temperature >= 5 -> "❄️" // 冷
            else -> "🥶" // 很冷
        }
    }

    /**
     * 根据时间获取对应的emoji
     */
    fun getTimeEmoji(hour: Int): String {
        // Hours outside 6..22, including 23, 0..5 and invalid values, show 🌙.
        return when (hour) {
            in 6..8 -> "🌅" // 早晨
            in 9..11 -> "🌤️" // 上午
            in 12..14 -> "☀️" // 中午
            in 15..17 -> "🌤️" // 下午
            in 18..19 -> "🌇" // 傍晚
            in 20..22 -> "🌃" // 晚上
            else -> "🌙" // 深夜
        }
    }
}

package com.rallalix.ucp.kt

/**
 * 和风天气 实时天气数据结构
 */
data class QWeatherNow(
    var obsTime: String,       // 观测时间
    var temp: String,          // 温度
    var feelsLike: String,     // 体感温度
    var icon: String,          // 天气状况代码
    var text: String,          // 天气状况文字描述
    var wind360: String,       // 风向角度
    var windDir: String,       // 风向文字
    var windScale: String,     // 风力等级
    var windSpeed: String,     // 风速
    var humidity: String,      // 相对湿度
    var precip: String,        // 降水量
    var pressure: String,      // 大气压强
    var vis: String,           // 能见度
    var cloud: String?,        // 云量 可能为空
    var dew: String?           // 露点温度 可能为空
)

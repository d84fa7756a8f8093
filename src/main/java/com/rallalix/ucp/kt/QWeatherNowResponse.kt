package com.rallalix.ucp.kt

/**
 * 和风天气 API 响应根实体
 */
data class QWeatherNowResponse(
    var code: String,
    var updateTime: String,
    var fxLink: String,
    var now: QWeatherNow,
    var refer: QWeatherRefer
)

package com.rallalix.ucp.kt

/**
 * 和风天气 数据来源与许可信息
 */
data class QWeatherRefer(
    var sources: List<String>?,
    var license: List<String>?
)

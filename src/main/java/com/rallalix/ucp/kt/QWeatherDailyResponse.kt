/*
 * Groups a code, update time, link, daily entries and reference data.
 */
package com.rallalix.ucp.kt

data class QWeatherDailyResponse (
    var code: String,
    var updateTime: String,
    var fxLink: String,
    var daily: List<QWeatherDaily>,
    var refer: QWeatherRefer
)

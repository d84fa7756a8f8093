/*
 * Groups a code, update time, link, hourly entries and reference data.
 */
package com.rallalix.ucp.kt

data class QWeatherHourlyResponse(
    var code: String,
    var updateTime: String,
    var fxLink: String,
    var hourly: List<QWeatherHourly>,
    var refer: QWeatherRefer
)

/*
 * One hourly entry, with every value stored as a String.
 */
package com.rallalix.ucp.kt

data class QWeatherHourly (
    var fxTime: String,
    var temp: String,
    var icon: String,
    var text: String,
    var wind360: String,
    var windDir: String,
    var windScale: String,
    var windSpeed: String,
    var humidity: String,
    var pop: String,
    var precip: String,
    var pressure: String,
    var cloud: String?,
    var dew: String?
)

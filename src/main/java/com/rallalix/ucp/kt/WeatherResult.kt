package com.rallalix.ucp.kt

/**
 * The server's weather answer; result is null when the city is unknown or the call failed.
 */
data class WeatherResponse(var result: WeatherResult?)

data class WeatherResult(
    var city: String,
    var realtime: WeatherRealtime,
    var future: List<WeatherFuture>
)

/**
 * wid is a weather code as in QWeather's icons (WeatherEmojiUtil).
 */
data class WeatherRealtime(
    var temperature: String,
    var humidity: String,
    var info: String,
    var wid: String,
    var direct: String,
    var power: String,
    var aqi: String
)

data class WeatherFuture(
    var temperature: String,
    var weather: String,
    var wid: WeatherWid
)

data class WeatherWid(var day: String, var night: String)

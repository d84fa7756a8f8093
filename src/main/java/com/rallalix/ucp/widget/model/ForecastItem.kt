/*
 * Holds one day's forecast: display strings plus integer high and low temperatures.
 */
package com.rallalix.ucp.widget.model

data class ForecastItem(
    val day: String,
    val date: String,
    val weatherIcon: String,
    val weatherDesc: String,
    val temperature: String,
    val highTemp: Int,
    val lowTemp: Int
)

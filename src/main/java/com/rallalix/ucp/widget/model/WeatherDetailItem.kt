/*
 * Carries one weather detail entry as label, value and type strings.
 */
package com.rallalix.ucp.widget.model

data class WeatherDetailItem(
    val label: String,
    val value: String,
    val type: String
)

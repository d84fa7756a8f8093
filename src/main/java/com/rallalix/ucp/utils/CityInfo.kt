package com.rallalix.ucp.utils

/**
 * Separate from com.rallalix.ucp.model.CityInfo, the type CitySearchHelper reads back.
 */
data class CityInfo(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val province: String,
    val country: String
)

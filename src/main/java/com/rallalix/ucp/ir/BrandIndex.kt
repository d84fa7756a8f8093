package com.rallalix.ucp.ir

import java.io.Serializable

/**
 * A saved device: its category (ids as in HistoryHolder), brand, icon (a drawable resource id)
 * and the brand's IR code (the NEC address its remotes send).
 */
data class BrandIndex(
    var id: Long = 0,
    var categoryId: Int,
    var brandName: String,
    var icon: Int,
    var code: Int
) : Serializable

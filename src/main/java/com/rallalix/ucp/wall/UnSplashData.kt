/*
 * Wraps a mutable list of UnSplashModel entries in one data holder.
 */
package com.rallalix.ucp.wall

data class UnSplashData(
        var data: MutableList<UnSplashModel>
)

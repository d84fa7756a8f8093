/*
 * Converts between dp or sp and pixels using the context's display density, rounding half up.
 */
package com.rallalix.ucp.utils

import android.content.Context

object SizeUtil {
    fun dp2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before toInt rounds a positive result to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun sp2px(context: Context, spValue: Float): Int {
        return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    fun px2dp(context: Context, pxValue: Float): Int {
        return (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun px2sp(context: Context, pxValue: Float): Int {
        return (pxValue / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }
}

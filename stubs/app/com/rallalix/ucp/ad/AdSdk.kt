// Stand-in for the ad service: ads are off, nothing is shown.
package com.rallalix.ucp.ad

import android.app.Activity
import android.widget.FrameLayout

class AdSdk private constructor() {

    companion object {
        private val instance = AdSdk()

        fun getInstance(): AdSdk = instance
    }

    fun isAdOpen(): Boolean = false

    /** Leaves the banner slot empty. */
    fun showBanner(activity: Activity?, container: FrameLayout) {}

    fun showReward(activity: Activity) {}
}

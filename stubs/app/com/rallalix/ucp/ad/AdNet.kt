// Stand-in for the ad service's settings: ads are off.
package com.rallalix.ucp.ad

object AdNet {
    val adLimit = false
}

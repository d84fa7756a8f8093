/*
 * Pairs an integer type tag with an untyped payload for one feed entry.
 */
package com.rallalix.ucp.ad.model

data class FeedAdWrap(
    var type: Int,
    var data: Any
)

/*
 * Holds one image's URLs at each size. The adapter reads the regular and full URLs from it.
 */
package com.rallalix.ucp.wall

data class UnImageUrl(var raw: String, var full:String,var regular:String,var small:String,var thumb:String)

/*
 * Groups five link URL strings as mutable, value-compared data.
 */
package com.rallalix.ucp.wall

data class UnLinkUrl(var self: String, var html: String, var regular: String, var download: String, var download_location: String)

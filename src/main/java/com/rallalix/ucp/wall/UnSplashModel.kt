/*
 * Holds one image entry: its image URL set, link set and alt description.
 */
package com.rallalix.ucp.wall

data class UnSplashModel(
        var urls: UnImageUrl,
        var links: UnLinkUrl,
        var alt_description: String
)

/*
 * One joke as the server sends it: its text and an update-time string.
 */
package com.rallalix.ucp.kt

data class Joke(var content: String, var updatetime: String)

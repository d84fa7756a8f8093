package com.rallalix.ucp.utils

import android.content.Context

import com.google.gson.Gson
import com.rallalix.ucp.wall.UnSplashData
import com.rallalix.ucp.wall.UnSplashModel

object AssetUtil {

    /**
     * The wallpapers of assets/wallpaper.json, in the file's order; none without a context.
     */
    fun getImageList(context: Context?): List<UnSplashModel> {
        val json = context?.assets?.open("wallpaper.json")?.bufferedReader()?.use { it.readText() } ?: return emptyList()
        return Gson().fromJson(json, UnSplashData::class.java).data
    }
}

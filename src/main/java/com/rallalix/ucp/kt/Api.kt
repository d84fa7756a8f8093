package com.rallalix.ucp.kt

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.lang.reflect.Type

/**
 * The app's server calls: an HTTP GET to baseUrl, the JSON answer parsed with Gson, the callback
 * run on the main thread. A failed call or an error answer gives null.
 */
object Api {

    /** The server's address. */
    var baseUrl = "http://localhost:8866/"

    private val client = OkHttpClient()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** date: "yyyy-MM-dd" or "yyyy-M-d". */
    fun getCalInfo(date: String, callback: (CalInfo?) -> Unit) {
        get("calendar", CalInfo::class.java, callback, "date" to date)
    }

    /** The weather where the caller is. */
    fun getWeatherByLoc(callback: (WeatherResponse) -> Unit) {
        get<WeatherResponse>("weather", WeatherResponse::class.java, { callback(it ?: WeatherResponse(null)) })
    }

    fun getQWeatherInfo(cityName: String, callback: (WeatherResponse) -> Unit) {
        get<WeatherResponse>("weather", WeatherResponse::class.java, { callback(it ?: WeatherResponse(null)) }, "city" to cityName)
    }

    /** 24 hours from the current one. */
    fun get24HourWeather(cityName: String, callback: (QWeatherHourlyResponse?) -> Unit) {
        get("weather/24h", QWeatherHourlyResponse::class.java, callback, "city" to cityName)
    }

    /** Newest first. */
    fun getJokeList(callback: (List<Joke>?) -> Unit) {
        get("jokes", object : TypeToken<List<Joke>>() {}.type, callback)
    }

    private fun <T> get(path: String, type: Type, callback: (T?) -> Unit, vararg query: Pair<String, String>) {
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegments(path)
        query.forEach { url.addQueryParameter(it.first, it.second) }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.use {
                    if (it.isSuccessful) runCatching { gson.fromJson<T>(it.body!!.string(), type) }.getOrNull() else null
                }
                mainHandler.post { callback(result) }
            }
        })
    }
}

/*
 * Hosts the weather widget on its own. onCreate makes a vertical LinearLayout the content, lets
 * WeatherViewManager insert a ModernWeatherView into it, and keeps the returned view. Later
 * activity results go to CitySearchHelper, which calls back with the chosen city for that view.
 */
package com.rallalix.ucp

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.rallalix.ucp.utils.CitySearchHelper
import com.rallalix.ucp.widget.ModernWeatherView
import com.rallalix.ucp.widget.WeatherViewManager

/**
 * The weather component's example: a host that inserts the view and hands it the city that the
 * city search returns.
 */
class WeatherExampleActivity : AppCompatActivity() {

    lateinit var weatherView: ModernWeatherView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        setContentView(container)
        weatherView = WeatherViewManager.insertModernWeatherView(container)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult is only delivered after onCreate has run, so the lateinit weatherView
        // is set by then.
        CitySearchHelper.handleCitySearchResult(requestCode, resultCode, data) { weatherView.onCitySelected(it) }
    }
}

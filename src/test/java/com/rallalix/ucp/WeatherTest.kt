/*
 * Robolectric tests of the weather screen and the city search. loadedHost builds
 * WeatherExampleActivity and waits until it shows 北京 with 24 hourly items. row binds one adapter
 * position by hand, so a row can be read whatever the RecyclerView has laid out. The first test
 * checks current conditions, the error state for an unknown city, and recovery through refresh.
 * The second types queries into CitySearchActivity, then hands a popular city and the
 * current-location entry back through activity results.
 */
package com.rallalix.ucp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.adapter.CitySearchAdapter
import com.rallalix.ucp.manager.CityDataManager
import com.rallalix.ucp.model.CityInfo

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

class WeatherTest : AppTest() {

    private fun loadedHost(): WeatherExampleActivity {
        val host = Robolectric.buildActivity(WeatherExampleActivity::class.java).setup().get()
        // Both the city name and all 24 hourly items must be in place before a test starts, since
        // they may arrive separately.
        idleUntil { host.text(R.id.tv_city_name) == "北京" && host.findViewById<RecyclerView>(R.id.rv_hourly_forecast).adapter!!.itemCount == 24 }
        return host
    }

    /** Binds row position of a list, as it shows it. */
    private fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        // A holder created and bound directly gives the row even when it is off screen or not yet
        // laid out.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun weatherViewShowsTheLocationsWeatherRefreshesAndFails() {
        val host = loadedHost()
        assertEquals("晴", host.text(R.id.tv_weather_desc))
        // The test waits until the temperature equals the feels-like text without its 体感 prefix,
        // rather than asserting a fixed number.
        idleUntil { host.text(R.id.tv_temperature) == host.text(R.id.tv_feels_like).removePrefix("体感 ") }
        assertEquals("湿度 35%", host.text(R.id.tv_humidity))
        assertEquals("西北风 3级", host.text(R.id.tv_wind_info))
        val first = row(host.findViewById(R.id.rv_hourly_forecast), 0)
        assertEquals("现在", first.findViewById<TextView>(R.id.tv_time).text)

        // 火星 is not a city the lookup finds, so the view switches to its error state and hides the
        // content.
        host.weatherView.setCity("火星")
        idleUntil { host.findViewById<View>(R.id.ll_error_state).visibility == View.VISIBLE }
        assertEquals(View.GONE, host.findViewById<View>(R.id.ll_weather_content).visibility)
        // After refresh the view shows 北京 again, not the failed 火星.
        host.findViewById<View>(R.id.tv_refresh).performClick()
        idleUntil { host.findViewById<View>(R.id.ll_weather_content).visibility == View.VISIBLE }
        assertEquals("北京", host.text(R.id.tv_city_name))
    }

    @Test
    fun citySearchFindsCitiesAndTheChosenOneLoads() {
        val host = loadedHost()
        host.findViewById<View>(R.id.ll_location).performClick()
        val request = shadowOf(host).nextStartedActivityForResult
        // 1001 is the request code the host uses when it starts the search for a result.
        assertEquals(1001, request.requestCode)
        val search = Robolectric.buildActivity(CitySearchActivity::class.java, request.intent).setup().get()
        val popular = search.findViewById<RecyclerView>(R.id.rv_popular_cities)
        idleUntil { popular.adapter!!.itemCount == 31 }

        val results = search.findViewById<RecyclerView>(R.id.rv_search_results)
        fun type(query: String): List<String> {
            search.findViewById<EditText>(R.id.et_search).setText(query)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the search's debounce
            // A hidden results list counts as no matches, which is how 火星 yields an empty list
            // below.
            if (!results.isShown) return emptyList()
            // the list takes its new items after a diff off the main thread
            val adapter = results.adapter as CitySearchAdapter
            // Waits until the adapter holds exactly what CityDataManager returns for the query
            // with a limit of 50.
            idleUntil { adapter.currentList == CityDataManager.getInstance().searchCities(query, 50) }
            return adapter.currentList.map { it.getDisplayName() }
        }
        assertEquals(listOf("广州", "从化", "番禺", "花都"), type("广州"))
        assertEquals("省会", row(results, 0).findViewById<TextView>(R.id.tv_city_type).text)
        assertEquals(listOf("北京"), type("beijing"))
        assertEquals("直辖市", row(results, 0).findViewById<TextView>(R.id.tv_city_type).text)
        assertEquals(listOf("沈阳", "深圳"), type("shen"))
        assertEquals(emptyList<String>(), type("火星"))
        search.findViewById<View>(R.id.btn_clear).performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.sv_default_content).visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.btn_clear).visibility)

        row(popular, 1).performClick() // 上海
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Feeding the search's result code and intent back into the host stands for returning to
        // it, and the host then loads the chosen city.
        shadowOf(host).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idleUntil { host.text(R.id.tv_city_name) == "上海" }
        assertEquals("小雨", host.text(R.id.tv_weather_desc))

        val again = Robolectric.buildActivity(CitySearchActivity::class.java, request.intent).setup().get()
        idleUntil { again.findViewById<RecyclerView>(R.id.rv_popular_cities).adapter!!.itemCount == 31 }
        // The current-location entry answers with a parcelable CityInfo under EXTRA_SELECTED_CITY
        // in the result intent.
        again.findViewById<View>(R.id.ll_current_location).performClick()
        val city = shadowOf(again).resultIntent.getParcelableExtra<CityInfo>(CitySearchActivity.EXTRA_SELECTED_CITY)!!
        assertEquals("101010100", city.locationId)
    }
}

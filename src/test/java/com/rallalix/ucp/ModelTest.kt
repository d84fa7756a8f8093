/*
 * Plain JUnit tests, with no Android runtime, of three conversions: a CSV row into CityInfo, a
 * weather result into WeatherDisplayData, and QWeather hourly entries into HourlyWeatherData. Each
 * test builds its inputs by hand, malformed ones included, and asserts the fallback values the
 * converters pick.
 */
package com.rallalix.ucp

import com.rallalix.ucp.kt.QWeatherHourly
import com.rallalix.ucp.kt.WeatherFuture
import com.rallalix.ucp.kt.WeatherRealtime
import com.rallalix.ucp.kt.WeatherResult
import com.rallalix.ucp.kt.WeatherWid
import com.rallalix.ucp.model.CityInfo
import com.rallalix.ucp.widget.model.HourlyWeatherData
import com.rallalix.ucp.widget.model.WeatherDisplayData

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The rules under the weather component and the city search.
 */
class ModelTest {

    @Test
    fun csvRowsParseOrAreSkipped() {
        // Fourteen fields parse into a city whose lat is 0.0, although the row carries x and
        // 113.38; a three-field row gives null instead.
        val city = CityInfo.fromCsvLine("101280102,Panyu,番禺,CN,China,中国,Guangdong,广东省,Guangzhou,广州,Asia/Shanghai,x,113.38,440113")!!
        assertEquals("番禺", city.getDisplayName())
        assertEquals("广州 番禺", city.getShortAddress())
        assertEquals(0.0, city.lat, 0.0)
        assertNull(CityInfo.fromCsvLine("101280102,Panyu,番禺"))
    }

    @Test
    fun forecastTemperaturesAreRangesSingleValuesOrDefaults() {
        val future = listOf("12/20℃", "18℃", "未知").map { WeatherFuture(it, "晴", WeatherWid("100", "100")) }
        val result = WeatherResult("北京", WeatherRealtime("x", "35", "晴", "100", "北风", "3级", "45"), future)
        val data = WeatherDisplayData.fromWeatherResult(result)
        // Worked cases: 12/20℃ splits into low 12 and high 20, and 18℃ fills both. 未知 gives the
        // defaults, high 25 and low 15.
        assertEquals(listOf(20 to 12, 18 to 18, 25 to 15), data.forecastList.map { it.highTemp to it.lowTemp })
        assertEquals(listOf("今天", "明天"), data.forecastList.take(2).map { it.day })
        assertEquals(0, data.currentTemperature)
    }

    @Test
    fun hoursShowInLocalTimeAndOnlyTheFirstIsNow() {
        val now = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:00XXX", Locale.ROOT)
        val hours = (0 until 2).map {
            // The two hours are now and the same hour one day later, in the local offset, so only
            // the first counts as current.
            val time = format.format((now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, it * 24) }.time)
            QWeatherHourly(time, "5", "100", "晴", "0", "北风", "3", "10", "35", "0", "0.0", "1013", null, null)
        }
        val data = HourlyWeatherData.fromQWeatherHourly(hours)
        assertEquals("%02d:00".format(now.get(Calendar.HOUR_OF_DAY)), data[0].time)
        assertEquals(listOf(true, false), data.map { it.isCurrentHour })
        // An fxTime that fails to parse is shown as 00:00 rather than throwing.
        assertEquals("00:00", HourlyWeatherData.fromQWeatherHourly(listOf(hours[0].copy(fxTime = "bad"))).single().time)
    }
}

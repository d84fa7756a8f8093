// Stand-in for the app's server, which kt.Api calls: a small HTTP server on this machine (JDK
// HttpServer on the loopback address) answering from server.json beside it. Started by the tests
// and the launcher, which point Api.baseUrl at it.
package com.rallalix.ucp.stub

import com.google.gson.Gson
import com.ibm.icu.util.ChineseCalendar
import com.ibm.icu.util.TimeZone
import com.ibm.icu.util.ULocale
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.cos
import kotlin.math.roundToInt

object AppServer {

    class City(val low: Int, val high: Int, val humidity: Int, val info: String, val wid: String, val direct: String,
               val power: String, val aqi: String, val pop: Int, val future: List<List<String>>)

    class Joke(val content: String, val updatetime: String)

    class Almanac(val stems: String, val branches: String, val animals: String, val months: String, val sha: String,
                  val nayin: List<String>, val stemBaiji: List<String>, val branchBaiji: List<String>, val yi: List<String>,
                  val ji: List<String>, val jishen: List<String>, val xiongshen: List<String>)

    class Data(val locations: Map<String, String>, val weather: Map<String, City>, val jokes: List<Joke>, val almanac: Almanac)

    private val gson = Gson()
    private val data = gson.fromJson(AppServer::class.java.getResourceAsStream("server.json")!!.reader(), Data::class.java)
    private val china = ZoneId.of("Asia/Shanghai")

    /** Started on first use; its address, for Api.baseUrl. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        "http://localhost:${server.address.port}/"
    }

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val (status, body) = when (exchange.requestURI.path) {
            "/calendar" -> almanac(query["date"])
            "/weather" -> weather(query["city"] ?: data.locations[exchange.remoteAddress.address.hostAddress])
            "/weather/24h" -> hourly(query["city"])
            "/jokes" -> 200 to data.jokes.sortedByDescending { it.updatetime }
            else -> 404 to mapOf("error_code" to 404, "reason" to "no such endpoint")
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The lunar date from ICU's Chinese calendar; the rest from the day's stem-branch. */
    private fun almanac(date: String?): Pair<Int, Any> {
        val day = runCatching { LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-M-d")) }.getOrNull()
            ?: return 400 to mapOf("error_code" to 400, "reason" to "bad date")
        val a = data.almanac
        val lunar = ChineseCalendar(TimeZone.GMT_ZONE, ULocale.CHINA)
        lunar.timeInMillis = day.toEpochDay() * 86_400_000L + 43_200_000L
        val year = lunar.get(ChineseCalendar.YEAR) - 1
        val leap = if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else ""
        val d = lunar.get(ChineseCalendar.DAY_OF_MONTH)
        val dayName = when {
            d <= 10 -> "初" + "一二三四五六七八九十"[d - 1]
            d < 20 -> "十" + "一二三四五六七八九"[d - 11]
            d == 20 -> "二十"
            d < 30 -> "廿" + "一二三四五六七八九"[d - 21]
            else -> "三十"
        }
        // 1949-10-01 was a 甲子 day
        val i = Math.floorMod(day.toEpochDay() - LocalDate.of(1949, 10, 1).toEpochDay(), 60L).toInt()
        val s = i % 10
        val b = i % 12
        val clash = (b + 6) % 12
        return 200 to mapOf(
            "yinli" to "${a.stems[year % 10]}${a.branches[year % 12]}(${a.animals[year % 12]})年$leap${a.months[lunar.get(ChineseCalendar.MONTH)]}月$dayName",
            "wuxing" to a.nayin[i / 2],
            "yi" to a.yi[b],
            "ji" to a.ji[b],
            "chongsha" to "冲${a.animals[clash]}(${a.stems[(s + 6) % 10]}${a.branches[clash]})煞${a.sha[b % 4]}",
            "baiji" to "${a.stemBaiji[s]} ${a.branchBaiji[b]}",
            "xiongshen" to a.xiongshen[b],
            "jishen" to a.jishen[s]
        )
    }

    private fun unknownCity() = 404 to mapOf("error_code" to 207301, "reason" to "查询不到该城市的信息")

    private fun weather(name: String?): Pair<Int, Any> {
        val city = data.weather[name] ?: return unknownCity()
        return 200 to mapOf("error_code" to 0, "reason" to "查询成功!", "result" to mapOf(
            "city" to name,
            "realtime" to mapOf(
                "temperature" to temperature(city, ZonedDateTime.now(china).hour).toString(),
                "humidity" to city.humidity.toString(), "info" to city.info, "wid" to city.wid,
                "direct" to city.direct, "power" to city.power, "aqi" to city.aqi
            ),
            "future" to city.future.map { mapOf("weather" to it[0], "wid" to mapOf("day" to it[1], "night" to it[1]), "temperature" to it[2]) }
        ))
    }

    /** 24 hours from the current one, QWeather-shaped. */
    private fun hourly(name: String?): Pair<Int, Any> {
        val city = data.weather[name] ?: return unknownCity()
        val now = ZonedDateTime.now(china).truncatedTo(ChronoUnit.HOURS)
        // QWeather's hourly forecast gives each hour its own values. Here, though, every hour
        // repeats the city's single icon, text, wind direction, wind scale, humidity and
        // precipitation chance. wind360 is fixed at 0, windSpeed at 10, precip at 0.0 and pressure
        // at 1013. Only temp changes from hour to hour, following the temperature curve.
        val hours = (0 until 24).map { now.plusHours(it.toLong()) }.map {
            mapOf(
                "fxTime" to it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxxx")),
                "temp" to temperature(city, it.hour).toString(), "icon" to city.wid, "text" to city.info,
                "wind360" to "0", "windDir" to city.direct, "windScale" to city.power.removeSuffix("级"), "windSpeed" to "10",
                "humidity" to city.humidity.toString(), "pop" to city.pop.toString(), "precip" to "0.0", "pressure" to "1013"
            )
        }
        return 200 to mapOf("code" to "200", "updateTime" to now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), "fxLink" to "",
            "hourly" to hours, "refer" to mapOf("sources" to listOf("stand-in"), "license" to listOf("none")))
    }

    /** Lowest at 3 o'clock, highest at 15 o'clock. */
    private fun temperature(city: City, hour: Int) =
        (city.low + (city.high - city.low) * (1 - cos(Math.PI * (hour - 3) / 12)) / 2).roundToInt()
}

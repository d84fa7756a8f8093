/*
 * Custom FrameLayout that inflates a weather layout, fetches current weather by location as soon
 * as it is built, and shows it with a horizontal 24-hour forecast list. Construction binds views,
 * then the adapter, then the click listeners, and only then starts the first request. Each Api
 * callback hides the loading state, passes the result to updateWeatherDisplay, and then asks for
 * the hourly forecast, which goes to the adapter. currentWeatherData holds the last good result,
 * and refreshes reuse its city name. The host Activity reports a chosen city through
 * onCitySelected or setCity.
 */
package com.rallalix.ucp.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallalix.ucp.CitySearchActivity
import com.rallalix.ucp.R
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.kt.WeatherResult
import com.rallalix.ucp.model.CityInfo
import com.rallalix.ucp.utils.WeatherEmojiUtil
import com.rallalix.ucp.widget.adapter.HourlyWeatherAdapter
import com.rallalix.ucp.widget.model.HourlyWeatherData
import com.rallalix.ucp.widget.model.WeatherDisplayData

/**
 * 现代化天气显示组件
 * 提供完整的天气信息显示界面，包括当前天气、详细信息和24小时预报
 */
class ModernWeatherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 视图组件
    private lateinit var llLocation: LinearLayout
    private lateinit var tvRefresh: TextView
    private lateinit var tvCityName: TextView
    private lateinit var tvWeatherEmoji: TextView
    private lateinit var tvTemperature: TextView
    private lateinit var tvWeatherDesc: TextView
    private lateinit var tvFeelsLike: TextView
    private lateinit var tvHumidity: TextView
    private lateinit var tvUpdateTime: TextView
    private lateinit var rvHourlyForecast: RecyclerView
    private lateinit var tvWindInfo: TextView
    private lateinit var tvPressureInfo: TextView
    private lateinit var tvVisibilityInfo: TextView
    private lateinit var llWeatherContent: LinearLayout
    private lateinit var llErrorState: LinearLayout
    private lateinit var progressBar: ProgressBar

    // 适配器
    private lateinit var hourlyAdapter: HourlyWeatherAdapter

    // 数据
    private var currentWeatherData: WeatherDisplayData? = null
    private var isLoading = false
    private var hasError = false

    // 动画
    private var temperatureAnimator: ValueAnimator? = null

    /**
     * The order matters because setupAdapters and setupListeners read lateinit views assigned in
     * initView, and touching one earlier throws UninitializedPropertyAccessException.
     * loadWeatherData runs last so the progress bar and panels it toggles already exist.
     */
    init {
        initView()
        setupAdapters()
        setupListeners()
        loadWeatherData()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Passing true for attachToRoot adds the inflated children straight into this FrameLayout,
        // so the findViewById calls that follow find them on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_modern_weather, this, true)
        initViewReferences()
        setupBackground()
        setupRecyclerViews()
    }

    /**
     * 初始化视图引用
     */
    private fun initViewReferences() {
        llLocation = findViewById(R.id.ll_location)
        tvRefresh = findViewById(R.id.tv_refresh)
        tvCityName = findViewById(R.id.tv_city_name)
        tvWeatherEmoji = findViewById(R.id.tv_weather_emoji)
        tvTemperature = findViewById(R.id.tv_temperature)
        tvWeatherDesc = findViewById(R.id.tv_weather_desc)
        tvFeelsLike = findViewById(R.id.tv_feels_like)
        tvHumidity = findViewById(R.id.tv_humidity)
        tvUpdateTime = findViewById(R.id.tv_update_time)
        rvHourlyForecast = findViewById(R.id.rv_hourly_forecast)
        tvWindInfo = findViewById(R.id.tv_wind_info)
        tvPressureInfo = findViewById(R.id.tv_pressure_info)
        tvVisibilityInfo = findViewById(R.id.tv_visibility_info)
        llWeatherContent = findViewById(R.id.ll_weather_content)
        llErrorState = findViewById(R.id.ll_error_state)
        progressBar = findViewById(R.id.progress_bar)
    }

    /**
     * 设置背景
     */
    private fun setupBackground() {
        // The top-to-bottom gradient is built from two color resources and replaces any background
        // given through XML attributes.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ContextCompat.getColor(context, R.color.weather_gradient_start),
                ContextCompat.getColor(context, R.color.weather_gradient_end)
            )
        )
        background = gradientDrawable
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerViews() {
        // 24小时预报列表
        rvHourlyForecast.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * 设置适配器
     */
    private fun setupAdapters() {
        // Each tapped hourly item is forwarded to showHourlyDetail.
        hourlyAdapter = HourlyWeatherAdapter(context) { hourlyItem ->
            showHourlyDetail(hourlyItem)
        }
        rvHourlyForecast.adapter = hourlyAdapter

    }

    /**
     * 设置事件监听器
     */
    private fun setupListeners() {
        // 位置选择
        llLocation.setOnClickListener {
            openCitySearch()
        }

        // 刷新按钮
        tvRefresh.setOnClickListener {
            refreshWeatherData()
        }
    }

    /**
     * 加载天气数据
     */
    private fun loadWeatherData() {
        // The loading state is shown before the request and cleared in the callback whatever the
        // outcome. A null result shows the error panel and skips the forecast, because the
        // forecast city comes from that result.
        showLoading(true)

        // 通过定位获取天气数据
        Api.getWeatherByLoc { response ->
            showLoading(false)
            updateWeatherDisplay(response.result)

            // 加载24小时预报（出错时没有城市）
            response.result?.let { load24HourForecast(it.city) }
        }
    }

    /**
     * 刷新天气数据
     */
    private fun refreshWeatherData() {
        // A refresh queries by the name of the city already on screen. If nothing has loaded yet,
        // it falls back to a location lookup.
        currentWeatherData?.let { weatherData ->
            showLoading(true)
            Api.getQWeatherInfo(weatherData.cityName) { response ->
                showLoading(false)
                updateWeatherDisplay(response.result)

                // 重新加载24小时预报（出错时没有城市）
                response.result?.let { load24HourForecast(it.city) }
            }
        } ?: run {
            // 如果没有当前数据，重新定位
            loadWeatherData()
        }
    }

    /**
     * 加载24小时预报
     */
    private fun load24HourForecast(cityName: String) {
        // A null response leaves the hourly list as it was.
        Api.get24HourWeather(cityName) { response ->
            response?.let {
                val hourlyData = HourlyWeatherData.fromQWeatherHourly(it.hourly)
                hourlyAdapter.updateData(hourlyData)
            }
        }
    }

    /**
     * 更新天气显示
     */
    private fun updateWeatherDisplay(weatherResult: WeatherResult?) {
        // On success the display data is rebuilt from the result and assigned just before the two
        // updates, so the non-null assertions read a fresh value. On a null result only the error
        // panel changes, and currentWeatherData keeps the last good data, so a later refresh still
        // knows the city.
        weatherResult?.let {
            hasError = false
            currentWeatherData = WeatherDisplayData.fromWeatherResult(it)

            updateMainWeatherInfo(currentWeatherData!!)
            updateWeatherDetails(currentWeatherData!!)

            showErrorState(false)
        } ?: run {
            showErrorState(true)
        }
    }

    /**
     * 更新主要天气信息
     */
    private fun updateMainWeatherInfo(data: WeatherDisplayData) {
        tvCityName.text = data.cityName
        tvWeatherDesc.text = data.weatherDescription

        // 温度动画
        animateTemperature(data.currentTemperature)

        // 天气图标
        updateWeatherEmoji(data.weatherIcon)

        // 体感温度和湿度
        tvFeelsLike.text = "体感 ${data.currentTemperature}°"
        // Humidity comes from the detail entry whose type is "humidity" and shows as "N/A" when
        // there is none.
        val humidity = data.detailList.find { it.type == "humidity" }?.value ?: "N/A"
        tvHumidity.text = "湿度 $humidity"

        // 更新时间
        tvUpdateTime.text = "更新时间: ${data.updateTime}"
    }

    /**
     * 温度动画
     */
    private fun animateTemperature(targetTemp: Int) {
        // The start value is parsed from the text on screen after the degree sign is removed. For
        // example, "23°" gives 23, so a new target of 18 counts down from 23 to 18 over 1000 ms.
        // Empty or non-integer text starts the count from 0.
        val currentTemp = tvTemperature.text.toString().replace("°", "").toIntOrNull() ?: 0

        // Cancelling the previous animator stops its listener from writing stale numbers when a
        // new result arrives mid-animation.
        temperatureAnimator?.cancel()
        temperatureAnimator = ValueAnimator.ofInt(currentTemp, targetTemp).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                tvTemperature.text = "${animator.animatedValue}°"
            }
            start()
        }
    }

    /**
     * 更新天气图标
     */
    private fun updateWeatherEmoji(iconCode: String) {
        // 使用 WeatherEmojiUtil 获取 emoji
        tvWeatherEmoji.text = WeatherEmojiUtil.getWeatherEmoji(iconCode)
    }

    /**
     * 更新天气详细信息
     */
    private fun updateWeatherDetails(data: WeatherDisplayData) {
        // 风向和风力
        val windScale = data.detailList.find { it.type == "wind" }?.value ?: ""
        // Direction and scale are joined with a space, and a missing entry becomes an empty
        // string. For example, a scale of "3" with no direction gives " 3".
        val windDir = data.detailList.find { it.type == "wind_direction" }?.value ?: ""
        tvWindInfo.text = "$windDir $windScale"

        // 气压（固定值）
        tvPressureInfo.text = "1013 hPa"

        // 能见度（固定值）
        tvVisibilityInfo.text = "10 km"
    }

    /**
     * 打开城市搜索界面
     */
    private fun openCitySearch() {
        // The search screen opens only when this view's context is an Activity; otherwise the tap
        // does nothing. The chosen city comes back through that Activity, which has to pass it to
        // onCitySelected.
        val activity = context as? Activity
        activity?.let {
            CitySearchActivity.startForResult(it)
        }
    }

    /**
     * 处理城市选择结果
     */
    fun onCitySelected(city: CityInfo) {
        // The city's display name is used as the query string.
        selectCity(city.getDisplayName())
    }

    /**
     * 选择城市
     */
    private fun selectCity(cityName: String) {
        // Unlike the location path, this path requests the forecast with the given name even when
        // the weather result is null.
        showLoading(true)
        Api.getQWeatherInfo(cityName) { response ->
            showLoading(false)
            updateWeatherDisplay(response.result)
            load24HourForecast(cityName)
        }
    }

    /**
     * 处理每小时预报点击
     */
    private fun showHourlyDetail(hourlyData: HourlyWeatherData) {
    }

    /**
     * 显示加载状态
     */
    private fun showLoading(show: Boolean) {
        // The refresh button is disabled while a request is running so taps cannot start
        // overlapping requests, and its label switches between the hourglass and refresh symbols.
        isLoading = show
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        tvRefresh.isEnabled = !show
        tvRefresh.text = if (show) "⏳" else "🔄"
    }

    /**
     * 显示错误状态
     */
    private fun showErrorState(show: Boolean) {
        hasError = show
        // The error panel and the content panel are set to opposite visibility, so only one of
        // them shows at a time.
        llErrorState.visibility = if (show) View.VISIBLE else View.GONE
        llWeatherContent.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * 公共方法：手动刷新天气
     */
    fun refreshWeather() {
        // This public entry point follows the same path as the refresh button.
        refreshWeatherData()
    }

    /**
     * 公共方法：设置城市
     */
    fun setCity(cityName: String) {
        // Setting a city runs the same request and forecast load as picking one in the search
        // screen.
        selectCity(cityName)
    }

    /**
     * 清理资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the update listener from writing to the temperature text after the
        // view leaves the window.
        temperatureAnimator?.cancel()
    }
}

/*
 * Presents a city picker that returns the chosen city to the calling activity. On create it binds
 * views, sets up two lists (search results and a three-column popular-cities grid), then loads
 * city data from the shared CityDataManager in a coroutine while a loading panel shows. Each edit
 * to the search box cancels the pending search and starts a new one after a 300 ms pause. That
 * search swaps the visible panel between default content, results and an empty state. Tapping any
 * city, or the current-location row, puts the CityInfo into the result intent and finishes.
 */
package com.rallalix.ucp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallalix.ucp.adapter.CitySearchAdapter
import com.rallalix.ucp.adapter.PopularCityAdapter
import com.rallalix.ucp.manager.CityDataManager
import com.rallalix.ucp.model.CityInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CitySearchActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SELECTED_CITY = "selected_city"
        const val REQUEST_CODE_CITY_SEARCH = 1001

        /**
         * The caller gets the pick in onActivityResult under REQUEST_CODE_CITY_SEARCH, with the
         * CityInfo stored under EXTRA_SELECTED_CITY.
         */
        fun startForResult(activity: Activity) {
            val intent = Intent(activity, CitySearchActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_CITY_SEARCH)
        }
    }

    // 视图组件
    private lateinit var btnBack: TextView
    private lateinit var etSearch: EditText
    private lateinit var btnClear: TextView
    private lateinit var rvSearchResults: RecyclerView
    private lateinit var svDefaultContent: View
    private lateinit var llCurrentLocation: LinearLayout
    private lateinit var tvCurrentCity: TextView
    private lateinit var rvPopularCities: RecyclerView
    private lateinit var llLoading: LinearLayout
    private lateinit var llEmpty: LinearLayout

    // 数据管理
    private lateinit var cityDataManager: CityDataManager
    private lateinit var searchAdapter: CitySearchAdapter
    private lateinit var popularCityAdapter: PopularCityAdapter

    // 搜索相关
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_search)

        // Order matters: the adapters attach to views found in initViews, and initCityDataManager
        // calls showLoading, which touches those views.
        initViews()
        initAdapters()
        initCityDataManager()
        setupListeners()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btn_back)
        etSearch = findViewById(R.id.et_search)
        btnClear = findViewById(R.id.btn_clear)
        rvSearchResults = findViewById(R.id.rv_search_results)
        svDefaultContent = findViewById(R.id.sv_default_content)
        llCurrentLocation = findViewById(R.id.ll_current_location)
        tvCurrentCity = findViewById(R.id.tv_current_city)
        rvPopularCities = findViewById(R.id.rv_popular_cities)
        llLoading = findViewById(R.id.ll_loading)
        llEmpty = findViewById(R.id.ll_empty)
    }

    private fun initAdapters() {
        // 搜索结果适配器
        searchAdapter = CitySearchAdapter(this) { city ->
            selectCity(city)
        }
        rvSearchResults.layoutManager = LinearLayoutManager(this)
        rvSearchResults.adapter = searchAdapter

        // 热门城市适配器
        popularCityAdapter = PopularCityAdapter(this) { city ->
            selectCity(city)
        }
        rvPopularCities.layoutManager = GridLayoutManager(this, 3)
        rvPopularCities.adapter = popularCityAdapter
    }

    private fun initCityDataManager() {
        cityDataManager = CityDataManager.getInstance()

        // 显示加载状态
        showLoading(true)

        lifecycleScope.launch {
            // Runs in lifecycleScope, so the coroutine is cancelled if the activity is destroyed
            // before initialization returns.
            val success = cityDataManager.initialize(this@CitySearchActivity)

            // Hiding the loading panel also reveals the default content before the popular list is
            // filled or an error is handled.
            showLoading(false)

            if (success) {
                loadPopularCities()
                loadCurrentLocation()
            } else {
                showError("城市数据加载失败")
            }
        }
    }

    private fun setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener {
            finish()
        }

        // 清除按钮
        btnClear.setOnClickListener {
            etSearch.setText("")
        }

        // 当前位置点击（使用固定的默认城市）
        llCurrentLocation.setOnClickListener {
            val beijing = cityDataManager.getCityByLocationId("101010100")
            beijing?.let { selectCity(it) }
        }

        // 搜索框文本变化监听
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes a whitespace-only query count as empty, so it shows the default
                // content instead of searching.
                val query = s?.toString()?.trim() ?: ""

                // 显示/隐藏清除按钮
                btnClear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE

                // 执行搜索
                performSearch(query)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun performSearch(query: String) {
        // Cancelling first gives the debounce effect: typing "b" then "be" within 300 ms cancels
        // the "b" job during its delay, so only "be" is searched.
        searchJob?.cancel()

        if (query.isEmpty()) {
            showDefaultContent()
            return
        }

        searchJob = lifecycleScope.launch {
            // 防抖延迟
            delay(300)

            // Results are capped at 50 entries.
            val results = cityDataManager.searchCities(query, 50)

            // An empty result list switches to the empty-state panel rather than showing a blank
            // list.
            if (results.isEmpty()) {
                showEmpty()
            } else {
                showSearchResults(results)
            }
        }
    }

    private fun loadPopularCities() {
        val popularCities = cityDataManager.getPopularCities()
        popularCityAdapter.updateCities(popularCities)
    }

    private fun loadCurrentLocation() {
        // Only placeholder text is set here; tapping the row uses the fixed city chosen in
        // setupListeners.
        tvCurrentCity.text = "点击获取当前位置"
    }

    /**
     * Leaving through btnBack calls finish without setResult, so the caller gets RESULT_CANCELED
     * and no extra.
     */
    private fun selectCity(city: CityInfo) {
        val resultIntent = Intent()
        // putExtra accepts the CityInfo object, so CityInfo must be Parcelable or Serializable for
        // this to compile.
        resultIntent.putExtra(EXTRA_SELECTED_CITY, city)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Search results and the empty state are always hidden here; with show false the default
     * content becomes visible.
     */
    private fun showLoading(show: Boolean) {
        llLoading.visibility = if (show) View.VISIBLE else View.GONE
        svDefaultContent.visibility = if (show) View.GONE else View.VISIBLE
        rvSearchResults.visibility = View.GONE
        llEmpty.visibility = View.GONE
    }

    private fun showDefaultContent() {
        svDefaultContent.visibility = View.VISIBLE
        rvSearchResults.visibility = View.GONE
        llEmpty.visibility = View.GONE
        llLoading.visibility = View.GONE
    }

    /**
     * The list is submitted before the panel becomes visible, so the new results are the ones
     * shown.
     */
    private fun showSearchResults(results: List<CityInfo>) {
        searchAdapter.submitList(results)
        rvSearchResults.visibility = View.VISIBLE
        svDefaultContent.visibility = View.GONE
        llEmpty.visibility = View.GONE
        llLoading.visibility = View.GONE
    }

    private fun showEmpty() {
        llEmpty.visibility = View.VISIBLE
        rvSearchResults.visibility = View.GONE
        svDefaultContent.visibility = View.GONE
        llLoading.visibility = View.GONE
    }

    private fun showError(message: String) {
        // 这里简化处理，直接显示默认内容
        showDefaultContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any debounced search that is still waiting in its delay or still running.
        searchJob?.cancel()
    }
}

/*
 * Reads a city list CSV from the app's assets into one in-memory sorted list and answers every
 * query from that list: ranked name search, lookup by id, a fixed popular list, provinces and
 * cities per province. One shared instance is created on first request. Until initialize has
 * returned true, the list is empty, so every query returns nothing or null. cleanup cancels the
 * coroutine scope but keeps the loaded data.
 */
package com.rallalix.ucp.manager

import android.content.Context
import com.rallalix.ucp.model.CityInfo
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 中国城市数据管理器
 * 负责加载、缓存和管理中国城市列表CSV文件
 */
class CityDataManager private constructor() {
    
    companion object {
        /**
         * Asset opened by initialize; its first line is treated as a header and skipped.
         */
        private const val CSV_FILE_NAME = "China-City-List-latest.csv"
        
        @Volatile
        private var instance: CityDataManager? = null
        
        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized keeps two racing threads from each creating an instance.
         */
        fun getInstance(): CityDataManager {
            return instance ?: synchronized(this) {
                instance ?: CityDataManager().also { instance = it }
            }
        }
    }
    
    // 协程作用域
    private val loadingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // 数据缓存
    private var allCities: List<CityInfo> = emptyList()
    /**
     * Set to true only after allCities has been assigned the sorted list.
     */
    private var isLoaded = false
    
    /**
     * 初始化并加载城市数据
     */
    suspend fun initialize(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            // After a successful load, later calls return true without reading the asset again.
            if (isLoaded) {
                return@withContext true
            }
            
            val cities = mutableListOf<CityInfo>()
            
            context.assets.open(CSV_FILE_NAME).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
                    var line: String?
                    var lineNumber = 0
                    
                    // readLine returns null at end of stream, which ends the loop; also copies
                    // each read line into line.
                    while (reader.readLine().also { line = it } != null) {
                        lineNumber++
                        
                        // 跳过表头行
                        if (lineNumber == 1) continue
                        // Rows that fromCsvLine turns into null are dropped without error.
                        val cityInfo = CityInfo.fromCsvLine(line!!)
                        if (cityInfo != null) {
                            cities.add(cityInfo)
                        }
                    }
                }
            }
            
            // False sorts before true, so municipalities come first, then provincial capitals,
            // then the rest, each group ordered by Chinese name.
            allCities = cities.sortedWith(compareBy({ !it.isMunicipality() }, { !it.isProvincialCapital() }, { it.nameCn }))
            isLoaded = true
            return@withContext true
            
        } catch (e: Exception) {
            // Any failure, such as a missing asset or a read error, returns false and leaves
            // isLoaded false, so a later call tries again.
            e.printStackTrace()
            return@withContext false
        }
    }
    
    /**
     * 根据查询字符串搜索城市（支持中文和英文）
     */
    fun searchCities(query: String, limit: Int = 20): List<CityInfo> {
        // Before loading, or for a blank query, nothing is searched.
        if (!isLoaded || query.isBlank()) {
            return emptyList()
        }
        
        val normalizedQuery = query.trim().lowercase()
        val results = mutableListOf<CityInfo>()
        
        // 精确匹配中文或英文名
        val exactMatches = allCities.filter { city ->
            city.nameCn.equals(normalizedQuery, ignoreCase = true) ||
            city.nameEn.equals(normalizedQuery, ignoreCase = true)
        }
        // Three tiers follow: exact, prefix, then substring. Each later tier skips cities already
        // found and fills only the remaining slots. With limit 20, one exact match and 30 prefix
        // matches, 19 prefix matches are taken and the substring tier is skipped.
        results.addAll(exactMatches)
        
        if (results.size < limit) {
            // 前缀匹配（中文、英文或拼音首字母）
            val prefixMatches = allCities.filter { city ->
                !results.contains(city) && (
                    city.nameCn.startsWith(normalizedQuery, ignoreCase = true) ||
                    city.nameEn.startsWith(normalizedQuery, ignoreCase = true) ||
                    city.getPinyinInitials(city.nameCn).startsWith(normalizedQuery, ignoreCase = true)
                )
            }
            results.addAll(prefixMatches.take(limit - results.size))
        }
        
        if (results.size < limit) {
            // 包含匹配
            val containMatches = allCities.filter { city ->
                !results.contains(city) && (
                    city.nameCn.contains(normalizedQuery, ignoreCase = true) ||
                    city.nameEn.contains(normalizedQuery, ignoreCase = true) ||
                    city.adm1Cn.contains(normalizedQuery, ignoreCase = true) ||
                    city.adm2Cn.contains(normalizedQuery, ignoreCase = true)
                )
            }
            results.addAll(containMatches.take(limit - results.size))
        }
        
        // Exact matches are not capped when added, so this trims them if they exceed limit.
        return results.take(limit)
    }
    
    /**
     * 根据LocationId获取城市信息
     */
    fun getCityByLocationId(locationId: String): CityInfo? {
        // Linear scan that returns the first match, or null if none.
        return allCities.find { it.locationId == locationId }
    }
    
    /**
     * 获取热门城市列表
     */
    fun getPopularCities(): List<CityInfo> {
        // 定义热门城市的LocationId
        val popularLocationIds = listOf(
            "101010100",
            "101020100",
            "101280101",
            "101280601",
            "101210101",
            "101190401",
            "101190101",
            "101200101",
            "101270101",
            "101110101",
            "101180101",
            "101120201",
            "101120501",
            "101070201",
            "101190201",
            "101210401",
            "101230201",
            "101230101",
            "101220101",
            "101290101",
            "101040100",
            "101030100",
            "101050101",
            "101060101",
            "101070101",
            "101080101",
            "101160101",
            "101170101",
            "101150101",
            "101310101",
            "101300101"
        )
        
        // Ids missing from the loaded data are skipped; the rest keep this list's order.
        return popularLocationIds.mapNotNull { getCityByLocationId(it) }
    }
    
    /**
     * 获取所有省份列表
     */
    fun getProvinces(): List<String> {
        // Rebuilt from the cache on each call; empty before loading.
        return allCities.map { it.adm1Cn }
            .distinct()
            .sorted()
    }
    
    /**
     * 根据省份获取城市列表
     */
    fun getCitiesByProvince(province: String): List<CityInfo> {
        // Provincial capitals first, then by Chinese name.
        return allCities.filter { it.adm1Cn == province }
            .sortedWith(compareBy({ !it.isProvincialCapital() }, { it.nameCn }))
    }
    
    /**
     * 获取城市总数
     */
    fun getCityCount(): Int = allCities.size
    
    /**
     * 检查数据是否已加载
     */
    fun isDataLoaded(): Boolean = isLoaded
    
    /**
     * 清理资源
     */
    fun cleanup() {
        // A cancelled scope cannot start new coroutines.
        loadingScope.cancel()
        // 不清理缓存数据，保持单例持久性
    }
}

/*
 * Holds one city record taken from a comma-separated row, and is Parcelable so Android components
 * can pass it to each other. fromCsvLine maps fourteen positional columns onto the immutable
 * fields. The other methods derive display and address strings from the Chinese name and region
 * fields, classify the city, and build search keywords. Keyword building calls getPinyinInitials
 * for a short letter form of the name.
 */
package com.rallalix.ucp.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 城市信息数据类
 * 用于从CSV数据中加载和使用城市信息
 */
@Parcelize
data class CityInfo(
    val locationId: String,      // Location ID
    val nameEn: String,          // 城市英文名称
    val nameCn: String,          // 城市中文名称
    val countryCode: String,     // 所属国家代码
    val countryEn: String,       // 所属国家英文名称
    val countryCn: String,       // 所属国家中文名称
    val adm1En: String,          // 1级行政区划 (Level-1 administration region)
    val adm1Cn: String,          // 1级行政区划 中文
    val adm2En: String,          // 2级行政区划 (Level-2 administration region)
    val adm2Cn: String,          // 2级行政区划 中文
    val timezone: String,        // 时区
    val lat: Double,             // 纬度, 单位 度(degree)
    val lon: Double,             // 经度, 单位 度(degree)
    val adcode: String           // 中国行政区划代码
) : Parcelable {

    companion object {
        /**
         * 从CSV行创建CityInfo对象
         * @param csvLine CSV文件中的一行数据
         * @return 如果解析成功返回CityInfo对象，否则返回null
         */
        fun fromCsvLine(csvLine: String): CityInfo? {
            // Any exception thrown while building the row becomes null instead of propagating, so
            // callers must drop null results.
            return try {
                val parts = csvLine.split(",")
                // A row with fewer than 14 columns gives null; a row with more is accepted and the
                // extra columns are ignored.
                if (parts.size >= 14) {
                    // Columns are read by position, from index 0 (location ID) to index 13
                    // (adcode). A coordinate that does not parse becomes 0.0 rather than rejecting
                    // the row.
                    CityInfo(
                        locationId = parts[0].trim(),
                        nameEn = parts[1].trim(),
                        nameCn = parts[2].trim(),
                        countryCode = parts[3].trim(),
                        countryEn = parts[4].trim(),
                        countryCn = parts[5].trim(),
                        adm1En = parts[6].trim(),
                        adm1Cn = parts[7].trim(),
                        adm2En = parts[8].trim(),
                        adm2Cn = parts[9].trim(),
                        timezone = parts[10].trim(),
                        lat = parts[11].trim().toDoubleOrNull() ?: 0.0,
                        lon = parts[12].trim().toDoubleOrNull() ?: 0.0,
                        adcode = parts[13].trim()
                    )
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }
    
    /**
     * 获取显示名称（优先使用中文名称）
     */
    fun getDisplayName(): String {
        // If the Chinese name is empty, the English name is shown instead.
        return if (nameCn.isNotEmpty()) nameCn else nameEn
    }
    
    /**
     * 获取完整地址信息（行政区划）
     */
    fun getFullAddress(): String {
        // With adm1Cn 广东省, adm2Cn 广州 and name 天河, this gives "广东省 广州 天河". When both region levels
        // match the name, only the name is returned; otherwise adm1Cn is prefixed to the name.
        return if (adm1Cn != adm2Cn) {
            "${adm1Cn} ${adm2Cn} ${nameCn}"
        } else if (adm1Cn == nameCn) {
            nameCn
        } else {
            "${adm1Cn} ${nameCn}"
        }
    }
    
    /**
     * 获取简短地址信息（第一级和第二级行政区划）
     */
    fun getShortAddress(): String {
        // For a district such as 天河 under adm2Cn 广州, this gives "广州 天河". A name that equals adm2Cn
        // is prefixed with the province instead.
        return if (adm1Cn == nameCn) {
            nameCn
        } else if (adm2Cn == nameCn) {
            "${adm1Cn} ${nameCn}"
        } else {
            "${adm2Cn} ${nameCn}"
        }
    }
    
    /**
     * 判断是否是直辖市
     */
    fun isMunicipality(): Boolean {
        // Also requires adm1Cn to be the name with 市 (北京 in 北京市), so its districts are excluded.
        return adm1Cn == nameCn + "市" && (adm1Cn == "北京市" || adm1Cn == "上海市" || adm1Cn == "天津市" || adm1Cn == "重庆市")
    }
    
    /**
     * 判断是否是省会城市
     */
    fun isProvincialCapital(): Boolean {
        // A capital holds its province's first city code (广州 440100); municipalities end in 0000.
        return adcode.endsWith("0100")
    }
    
    /**
     * 获取搜索关键词列表
     */
    fun getSearchKeywords(): List<String> {
        val keywords = mutableListOf<String>()
        
        // 添加中文名称
        keywords.add(nameCn)
        // replace removes every occurrence, not just a suffix, so 市中区 yields 中区.
        keywords.add(nameCn.replace("市", ""))
        keywords.add(nameCn.replace("县", ""))
        keywords.add(nameCn.replace("区", ""))
        
        // 添加英文名称
        keywords.add(nameEn.lowercase())
        // Only the lower-case and upper-case forms are added, so Beijing contributes beijing and
        // BEIJING but not its original casing.
        keywords.add(nameEn.uppercase())
        
        // 添加行政区划名称
        if (adm1Cn != nameCn) keywords.add(adm1Cn)
        // The province suffixes are stripped so that, for example, 广东省 also contributes 广东.
        if (adm1Cn != nameCn) keywords.add(adm1Cn.replace("省", ""))
        if (adm1Cn != nameCn) keywords.add(adm1Cn.replace("市", ""))
        if (adm1Cn != nameCn) keywords.add(adm1Cn.replace("自治区", ""))
        // The second-level region is skipped when it repeats the name or the first-level region.
        if (adm2Cn != nameCn && adm2Cn != adm1Cn) keywords.add(adm2Cn)
        if (adm2Cn != nameCn && adm2Cn != adm1Cn) keywords.add(adm2Cn.replace("市", ""))
        
        // 添加拼音首字母（简化实现）
        keywords.add(getPinyinInitials(nameCn))
        
        // distinct keeps the first occurrence of each keyword in order. The filter then removes
        // empty strings, which replace or the initials lookup can produce.
        return keywords.distinct().filter { it.isNotEmpty() }
    }
    
    /**
     * 获取中文拼音首字母（简化实现）
     */
    fun getPinyinInitials(chinese: String): String {
        // 这里可以集成拼音库，简化处理只返回部分城市的首字母
        val initialMap = mapOf(
            '北' to 'B', '京' to 'J', '上' to 'S', '海' to 'H',
            '天' to 'T', '津' to 'J', '重' to 'C', '庆' to 'Q',
            '广' to 'G', '州' to 'Z', '深' to 'S', '圳' to 'Z',
            '杭' to 'H', '西' to 'X',
            '南' to 'N', '京' to 'J', '武' to 'W', '汉' to 'H',
            '成' to 'C', '都' to 'D', '西' to 'X', '安' to 'A',
            '长' to 'C', '沙' to 'S', '郑' to 'Z', '州' to 'Z',
            '济' to 'J', '南' to 'N', '青' to 'Q', '岛' to 'D',
            '大' to 'D', '连' to 'L', '宁' to 'N', '波' to 'B',
            '厦' to 'X', '门' to 'M', '福' to 'F', '州' to 'Z',
            '合' to 'H', '肥' to 'F', '昆' to 'K', '明' to 'M',
            '石' to 'S', '家' to 'J', '庄' to 'Z', '太' to 'T',
            '原' to 'Y', '沈' to 'S', '阳' to 'Y', '哈' to 'H',
            '尔' to 'E', '滨' to 'B', '长' to 'C', '春' to 'C',
            '乌' to 'W', '鲁' to 'L', '木' to 'M', '齐' to 'Q',
            '银' to 'Y', '川' to 'C', '兰' to 'L', '州' to 'Z',
            '西' to 'X', '宁' to 'N', '海' to 'H', '口' to 'K',
            '拉' to 'L', '萨' to 'S'
        )
        
        // Characters missing from the map are dropped, so 广州 gives GZ, while 东莞 gives an empty
        // string.
        return chinese.mapNotNull { char ->
            initialMap[char]
        }.joinToString("")
    }
}

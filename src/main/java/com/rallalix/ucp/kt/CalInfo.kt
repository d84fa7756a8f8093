package com.rallalix.ucp.kt

/**
 * 黄历 of one day: lunar date, 五行, 宜 / 忌, 冲煞, 彭祖百忌, 凶神 and 吉神.
 */
data class CalInfo(
    var yinli: String?,
    var wuxing: String?,
    var yi: String?,
    var ji: String?,
    var chongsha: String?,
    var baiji: String?,
    var xiongshen: String?,
    var jishen: String?
)

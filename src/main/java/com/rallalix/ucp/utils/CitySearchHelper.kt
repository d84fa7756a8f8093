package com.rallalix.ucp.utils

import android.app.Activity
import android.content.Intent
import com.rallalix.ucp.CitySearchActivity

object CitySearchHelper {

    /**
     * 处理城市搜索Activity的返回结果
     */
    fun handleCitySearchResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        onCitySelected: (com.rallalix.ucp.model.CityInfo) -> Unit
    ): Boolean {
        // Returns false unless REQUEST_CODE_CITY_SEARCH comes back with RESULT_OK and data,
        // leaving other results to the caller.
        if (requestCode == CitySearchActivity.REQUEST_CODE_CITY_SEARCH &&
            resultCode == Activity.RESULT_OK &&
            data != null) {

            val selectedCity = data.getParcelableExtra<com.rallalix.ucp.model.CityInfo>(
                CitySearchActivity.EXTRA_SELECTED_CITY
            )

            // A missing EXTRA_SELECTED_CITY extra also yields false; the callback runs only on
            // success.
            selectedCity?.let {
                onCitySelected(it)
                return true
            }
        }
        return false
    }

    /**
     * 启动城市搜索Activity的便捷方法
     */
    fun startCitySearch(activity: Activity) {
        CitySearchActivity.startForResult(activity)
    }
}

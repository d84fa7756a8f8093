/*
 * Stateless helpers that build a ModernWeatherView from a context. Each call creates a fresh
 * instance and either returns it unattached, swaps it into a container in place of an optional old
 * view, or inserts it at a chosen index.
 */
package com.rallalix.ucp.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * 天气视图管理器
 * 用于管理现代天气界面与其他组件的替换和集成
 */
object WeatherViewManager {
    
    /**
     * 创建现代天气视图实例
     */
    fun createModernWeatherView(context: Context): ModernWeatherView {
        return ModernWeatherView(context)
    }
    
    /**
     * 替换原有的天气视图为现代天气界面
     * @param container 父容器
     * @param oldView 要替换的旧视图（可以为null，表示直接添加到容器）
     * @return 新的现代天气视图
     */
    fun replaceWeatherView(
        container: ViewGroup,
        oldView: View? = null
    ): ModernWeatherView {
        // 移除旧视图
        oldView?.let { container.removeView(it) }
        
        // 创建新视图
        val modernWeatherView = ModernWeatherView(container.context)
        // Added with no index, so the new view goes to the end of the container, not into the
        // removed view's old slot.
        container.addView(modernWeatherView)
        
        return modernWeatherView
    }
    
    /**
     * 在指定位置插入现代天气视图
     * @param container 父容器
     * @param index 插入位置
     */
    fun insertModernWeatherView(
        container: ViewGroup,
        index: Int = 0
    ): ModernWeatherView {
        val modernWeatherView = ModernWeatherView(container.context)
        container.addView(modernWeatherView, index)
        return modernWeatherView
    }
}

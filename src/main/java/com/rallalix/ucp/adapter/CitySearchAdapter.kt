/*
 * Shows city search results in a RecyclerView through ListAdapter, which diffs each list handed to
 * submitList using CityDiffCallback. Each row shows the city's display name and short address,
 * plus a type label when the city is a municipality or a provincial capital. A tap on a row hands
 * that row's CityInfo to the onCityClick callback given to the constructor.
 */
package com.rallalix.ucp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.R
import com.rallalix.ucp.model.CityInfo

class CitySearchAdapter(
    private val context: Context,
    private val onCityClick: (CityInfo) -> Unit
) : ListAdapter<CityInfo, CitySearchAdapter.CityViewHolder>(CityDiffCallback()) {

    /**
     * attachToRoot is false so the parent supplies layout params but RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_city_search, parent, false)
        return CityViewHolder(view)
    }

    /**
     * getItem reads from the list ListAdapter currently holds, so position always matches the
     * latest diffed list.
     */
    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val city = getItem(position)
        holder.bind(city)
    }

    /**
     * Inner so that bind can reach the adapter's context and onCityClick.
     */
    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCityName: TextView = itemView.findViewById(R.id.tv_city_name)
        private val tvCityAddress: TextView = itemView.findViewById(R.id.tv_city_address)
        private val tvCityType: TextView = itemView.findViewById(R.id.tv_city_type)

        fun bind(city: CityInfo) {
            tvCityName.text = city.getDisplayName()
            tvCityAddress.text = city.getShortAddress()

            // 设置城市类型标签
            when {
                // Branches are tested in order, so a city that passes both checks gets the
                // municipality label.
                city.isMunicipality() -> {
                    tvCityType.text = "直辖市"
                    tvCityType.visibility = View.VISIBLE
                    tvCityType.setBackgroundResource(R.drawable.bg_city_type_municipality)
                }
                city.isProvincialCapital() -> {
                    tvCityType.text = "省会"
                    tvCityType.visibility = View.VISIBLE
                    tvCityType.setBackgroundResource(R.drawable.bg_city_type_capital)
                }
                else -> {
                    // GONE removes the label's space and clears a label left visible by a city
                    // this recycled holder showed before.
                    tvCityType.visibility = View.GONE
                }
            }

            // 设置点击事件
            itemView.setOnClickListener {
                // The listener is replaced on every bind, so a recycled row reports the city bound
                // now rather than an earlier one.
                onCityClick(city)
            }

            // 设置项目背景选择器
            itemView.background = context.getDrawable(R.drawable.bg_city_item_selector)
        }
    }

    /**
     * Rows count as the same item when locationId matches; if == then finds the contents differ,
     * the row is rebound instead of removed and re-inserted.
     */
    private class CityDiffCallback : DiffUtil.ItemCallback<CityInfo>() {
        override fun areItemsTheSame(oldItem: CityInfo, newItem: CityInfo): Boolean {
            return oldItem.locationId == newItem.locationId
        }

        override fun areContentsTheSame(oldItem: CityInfo, newItem: CityInfo): Boolean {
            return oldItem == newItem
        }
    }
}

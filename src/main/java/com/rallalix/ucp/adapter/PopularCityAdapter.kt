/*
 * Shows popular cities as rows that carry only the city name, and passes a tapped row's CityInfo
 * to onCityClick. Callers replace the whole list through updateCities, which redraws every row
 * because no diff is computed.
 */
package com.rallalix.ucp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.R
import com.rallalix.ucp.model.CityInfo

class PopularCityAdapter(
    private val context: Context,
    private val onCityClick: (CityInfo) -> Unit
) : RecyclerView.Adapter<PopularCityAdapter.PopularCityViewHolder>() {

    /**
     * Empty until updateCities is called, so getItemCount returns 0 at first.
     */
    private var cities: List<CityInfo> = emptyList()

    fun updateCities(newCities: List<CityInfo>) {
        cities = newCities
        // Rebinds all visible rows, since the adapter does not know which entries changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularCityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_popular_city, parent, false)
        return PopularCityViewHolder(view)
    }

    override fun onBindViewHolder(holder: PopularCityViewHolder, position: Int) {
        // position stays below cities.size because getItemCount reports that size.
        val city = cities[position]
        holder.bind(city)
    }

    override fun getItemCount(): Int = cities.size

    inner class PopularCityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCityName: TextView = itemView.findViewById(R.id.tv_popular_city_name)

        fun bind(city: CityInfo) {
            tvCityName.text = city.getDisplayName()

            // Set again on each bind so a recycled row reports its current city.
            itemView.setOnClickListener {
                onCityClick(city)
            }
        }
    }
}

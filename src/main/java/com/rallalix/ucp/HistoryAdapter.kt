/*
 * A RecyclerView adapter over a nullable list of saved devices. Each row inflates item_history
 * into a HistoryHolder and binds one BrandIndex. refreshData swaps the whole list and redraws
 * every row.
 */
package com.rallalix.ucp

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.ir.BrandIndex

class HistoryAdapter(private var data: List<BrandIndex>?) : RecyclerView.Adapter<HistoryHolder>() {

    fun refreshData(list: List<BrandIndex>?) {
        data = list
        notifyDataSetChanged()
    }

    fun getData(): List<BrandIndex>? = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.setData(data!![position])
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder and its !! are never reached then.
     */
    override fun getItemCount(): Int = data?.size ?: 0
}

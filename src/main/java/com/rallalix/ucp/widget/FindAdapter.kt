/*
 * Binds ElItem entries to layout_find_view rows: the title text, a Glide-loaded cover, and a click
 * that opens WebPage. The item's title and image go to WebPage under the "data:title" and
 * "data:link" extras.
 */
package com.rallalix.ucp.widget

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallalix.ucp.R
import com.rallalix.ucp.WebPage
import com.rallalix.ucp.model.ElItem

class FindAdapter(data:MutableList<ElItem>)
    : BaseQuickAdapter<ElItem, BaseViewHolder>(R.layout.layout_find_view, data) {
    override fun convert(holder: BaseViewHolder, item: ElItem) {
        // Set on every bind, so a recycled row always opens the item it currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("data:title",item.title)
            intent.putExtra("data:link",item.image)
            context.startActivity(intent)
        }
        holder.getView<TextView>(R.id.title).text = item.title
        // Glide cancels any earlier load on the same ImageView, so a recycled row does not show an
        // older cover.
        Glide.with(context)
                .load(item.image)
                .into(holder.getView<ImageView>(R.id.cover))
    }
}

/*
 * Binds each UnSplashModel to a grid cell showing its description and regular-size image. A tap
 * opens ImageAct with the image URLs.
 */
package com.rallalix.ucp.wall

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallalix.ucp.R

class ImageAdapter : BaseQuickAdapter<UnSplashModel, BaseViewHolder>(R.layout.layout_find_view) {
    override fun convert(holder: BaseViewHolder, item: UnSplashModel) {
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, ImageAct::class.java).apply {
                putExtra(ImageAct.IMG, item.alt_description)
                // This reuses the IMG key, so it replaces the value set on the line above.
                // ImageAct receives the regular URL, not the description.
                putExtra(ImageAct.IMG, item.urls.regular)
                putExtra(ImageAct.FULL_IMG, item.urls.full)
            })
        }
        holder.getView<TextView>(R.id.title).text = item.alt_description
        Glide.with(context).load(item.urls.regular).placeholder(R.drawable.place_holder).into(
            holder.getView<ImageView>(R.id.cover)
        )
    }
}

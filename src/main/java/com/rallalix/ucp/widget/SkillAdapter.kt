/*
 * Renders a list of News in three row layouts, with the view type chosen by the delegate set in
 * init. Types 1 and 2 show the author, date and title with one or three Glide images. A click on
 * those rows opens WebPage with the item's title and url. Type 3 hosts the item's express ad view
 * in a container and renders it. getList hands out the list the adapter displays.
 */
package com.rallalix.ucp.widget

import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallalix.ucp.R
import com.rallalix.ucp.WebPage
import com.rallalix.ucp.model.News

class SkillAdapter(data: MutableList<News>) :
    BaseDelegateMultiAdapter<News, BaseViewHolder>(data) {
    /**
     * Exposes the adapter's data list; callers that change it must notify the adapter for the rows
     * to update.
     */
    fun getList():MutableList<News>{
        return data
    }
    init {
        // The delegate must be in place before any row is created, so it is set at construction.
        setMultiTypeDelegate(MyMultiTypeDelegate())
    }
    override fun convert(holder: BaseViewHolder, item: News) {
        // 1: single image, 2: three images, 3: express ad
        when (holder.itemViewType) {
            1 -> {
                // The listener is replaced on every bind, so a recycled row opens the article it
                // currently shows.
                holder.itemView.setOnClickListener {
                    val intent = Intent(context, WebPage::class.java)
                    intent.putExtra("data:title",item.title)
                    intent.putExtra("data:link",item.url)
                    context.startActivity(intent)
                }
                holder.getView<TextView>(R.id.time).text = item.author_name + "  " + item.date
                holder.getView<TextView>(R.id.title).text = item.title
                Glide.with(context)
                        .load(item.thumbnail_pic_s)
                        .into(holder.getView<ImageView>(R.id.cover))
            }
            2 -> {
                holder.itemView.setOnClickListener {
                    val intent = Intent(context, WebPage::class.java)
                    intent.putExtra("data:title",item.title)
                    intent.putExtra("data:link",item.url)
                    context.startActivity(intent)
                }
                // This layout uses separate view ids (time2, title2, iv1 to iv3) from the
                // single-image layout.
                holder.getView<TextView>(R.id.time2).text = item.author_name + "  " + item.date
                holder.getView<TextView>(R.id.title2).text = item.title
                Glide.with(context)
                    .load(item.thumbnail_pic_s)
                    .into(holder.getView<ImageView>(R.id.iv1))
                Glide.with(context)
                    .load(item.thumbnail_pic_s02)
                    .into(holder.getView<ImageView>(R.id.iv2))
                Glide.with(context)
                    .load(item.thumbnail_pic_s03)
                    .into(holder.getView<ImageView>(R.id.iv3))
            }
            3 -> {
                val view = holder.getView<FrameLayout>(R.id.bannerContainer)
                // Clear first: a recycled holder may still hold another item's ad view, and a View
                // can have only one parent, so the ad view also leaves an old holder that still has it.
                view.removeAllViews()
                (item.adInfo?.expressAdView?.parent as? ViewGroup)?.removeView(item.adInfo?.expressAdView)
                view.addView(item.adInfo?.expressAdView)
                // Render is called on every bind, including when a recycled holder shows the same
                // ad again.
                item.adInfo?.render()
            }
        }
    }

}

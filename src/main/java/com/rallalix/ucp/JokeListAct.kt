/*
 * Lists jokes in a RecyclerView. onCreate sets up the top bar, attaches an empty JokeAdapter and
 * asks Api for the list. The callback runs on the main thread and fills the adapter in the order
 * received.
 */
package com.rallalix.ucp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.kt.Joke

/**
 * 笑话大全: the server's jokes, newest first.
 */
class JokeListAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_joke)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("笑话大全")
        val adapter = JokeAdapter()
        findViewById<RecyclerView>(R.id.joke_list).layoutManager = LinearLayoutManager(this)
        // The adapter is attached before the request, so the answer only has to call setList.
        findViewById<RecyclerView>(R.id.joke_list).adapter = adapter
        // A failed call leaves the list empty
        Api.getJokeList { list -> list?.let { adapter.setList(it) } }
    }

    /**
     * Each row shows the joke's content and its updatetime string as given, with no formatting.
     */
    class JokeAdapter : BaseQuickAdapter<Joke, BaseViewHolder>(R.layout.item_joke) {
        override fun convert(holder: BaseViewHolder, item: Joke) {
            holder.setText(R.id.tv_content, item.content)
            holder.setText(R.id.tv_time, item.updatetime)
        }
    }
}

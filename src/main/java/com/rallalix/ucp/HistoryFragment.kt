/*
 * Lists saved device records from IndexDao in a two-column grid and reloads them when a
 * RefreshEvent arrives. onViewCreated creates the DAO, fills HistoryAdapter, sets the empty
 * placeholder and registers on the EventBus. onDestroyView unregisters, so the handler runs only
 * while a view exists.
 */
package com.rallalix.ucp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.ir.IndexDao
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryFragment : Fragment() {

    var indexDao: IndexDao? = null
    var adapter: HistoryAdapter? = null

    /**
     * Must stay paired with the register call in onViewCreated: a fragment still registered would
     * get events after its view is gone, and requireView in the handler would throw
     * IllegalStateException.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers on the UI thread, so the adapter and placeholder can be changed even if
     * the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        adapter?.refreshData(indexDao?.queryForAll())
        // Show the empty placeholder only when there is no saved device
        requireView().findViewById<FrameLayout>(R.id.iv_empty)
            .visibility = if (adapter?.getData() == null) View.VISIBLE else if (adapter?.getData()?.size!! > 0) View.GONE else View.VISIBLE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("我的设备")
        requireView().findViewById<RecyclerView>(R.id.history_list).layoutManager = GridLayoutManager(activity, 2)
        indexDao = IndexDao(context)
        adapter = HistoryAdapter(indexDao!!.queryForAll())
        requireView().findViewById<RecyclerView>(R.id.history_list).adapter = adapter
        requireView().findViewById<QMUIRoundButton>(R.id.btn_add).setOnClickListener {
            startActivity(Intent(context, AddActivity::class.java))
        }

        // Same rule as in the event handler: null or empty data shows the placeholder. For
        // example, 0 rows give VISIBLE and 3 rows give GONE.
        requireView().findViewById<FrameLayout>(R.id.iv_empty)
            .visibility = if (adapter?.getData() == null) View.VISIBLE else if (adapter?.getData()?.size!! > 0) View.GONE else View.VISIBLE
        // Registered with each new view, as onDestroyView unregisters
        EventBus.getDefault().register(this)
    }

}

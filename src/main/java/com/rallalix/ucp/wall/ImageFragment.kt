/*
 * Shows a two-column grid of wallpapers. The view is inflated, then the grid and adapter are set
 * up, then loadData reads the list from assets on a worker thread. The reversed list is posted to
 * the adapter on the UI thread.
 */
package com.rallalix.ucp.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.R
import com.rallalix.ucp.utils.AssetUtil
import com.rallalix.ucp.widget.SpacesItemDecoration
import com.qmuiteam.qmui.widget.QMUITopBar

import kotlin.concurrent.thread

class ImageFragment : Fragment() {

    /**
     * Assigned in onViewCreated before loadData starts, so the posted callback always finds it
     * set.
     */
    private lateinit var imageAdapter: ImageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.skill_list).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.skill_list)
            .addItemDecoration(SpacesItemDecoration(10))
        imageAdapter = ImageAdapter()
        requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = imageAdapter
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("精美壁纸")
        loadData()
    }

    private fun loadData() {
        // Reading the asset list off the main thread keeps parsing from blocking the UI.
        thread {
            val list = AssetUtil.getImageList(context)
            // If the fragment is no longer attached, activity is null and the list is silently
            // dropped.
            activity?.runOnUiThread {
                // setList replaces any previous contents, and reversing shows the last asset entry
                // first.
                imageAdapter.setList(list.reversed())
            }
        }
    }
}

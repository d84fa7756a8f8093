/*
 * Uses one ListView twice. First it lists CATEGORIES. Picking a category reads brands.csv, keeps
 * the rows with that category id, relists their brand names in the same view and replaces the
 * click listener. Picking a brand saves a BrandIndex through IndexDao, posts RefreshEvent and
 * closes the screen.
 */
package com.rallalix.ucp

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.ir.BrandIndex
import com.rallalix.ucp.ir.IndexDao

import org.greenrobot.eventbus.EventBus

/**
 * Adds a device: first its category, then a brand of the bundled list (assets/brands.csv:
 * category id, brand, NEC address).
 */
class AddActivity : AppCompatActivity() {

    /**
     * icon is a drawable resource id, copied into every BrandIndex saved under this category.
     */
    class Category(val id: Int, val name: String, val icon: Int)

    companion object {
        // Ids as HistoryHolder opens them
        val CATEGORIES = listOf(
            Category(1, "空调", R.drawable.ic_air_cond),
            Category(2, "电视", R.drawable.ic_tv),
            Category(4, "机顶盒", R.drawable.ic_box),
            Category(5, "IPTV", R.drawable.ic_iptv),
            Category(7, "风扇", R.drawable.ic_fan),
            Category(10, "灯", R.drawable.ic_light),
            Category(13, "空气净化器", R.drawable.ic_air_filter)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("添加设备")
        val list = findViewById<ListView>(R.id.add_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, CATEGORIES.map { it.name })
        // position indexes CATEGORIES directly, because the adapter lists the names in the same
        // order.
        list.setOnItemClickListener { _, _, position, _ -> showBrands(CATEGORIES[position]) }
    }

    private fun showBrands(category: Category) {
        // The file is read again on every pick, and each line is split on plain commas. Column 0
        // must parse as an Int, or toInt throws NumberFormatException.
        val brands = assets.open("brands.csv").bufferedReader().readLines()
            .map { it.split(",") }
            .filter { it[0].toInt() == category.id }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("选择${category.name}品牌")
        val list = findViewById<ListView>(R.id.add_list)
        // brands keeps the filtered rows in file order, so a list position maps straight back to
        // its row.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, brands.map { it[1] })
        list.setOnItemClickListener { _, _, position, _ ->
            val brand = brands[position]
            // Column 2 becomes the NEC address that RemoteActivity sends, and insert fills in the
            // row id. In DevicesTest, the first 空调 brand, 格力, ends up sending address 1.
            IndexDao(this).insert(BrandIndex(categoryId = category.id, brandName = brand[1], icon = category.icon, code = brand[2].toInt()))
            EventBus.getDefault().post(RefreshEvent())
            // The event is posted before finish, so listeners see the new row when they reload.
            finish()
        }
    }
}

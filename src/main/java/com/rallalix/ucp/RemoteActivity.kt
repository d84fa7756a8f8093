/*
 * The base for one remote screen per device category. Each subclass only names a string array of
 * key labels. onCreate reads the BrandIndex from "brand_data", titles the bar with its brand and
 * lays the keys out in a three-column grid. A tapped key sends an NEC frame whose address is
 * brand.code and whose command is the key's position. For example, in DevicesTest 格力 (code 1) with
 * position 3 sends NecCode.pattern(1, 3).
 */
package com.rallalix.ucp

import android.content.Context
import android.hardware.ConsumerIrManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.tools.ToastUtils
import com.qmuiteam.qmui.widget.QMUITopBar
import com.rallalix.ucp.ir.BrandIndex
import com.rallalix.ucp.ir.NecCode

/**
 * The remote of a saved device (the "brand_data" extra): its brand and the keys of its category.
 * A key sends an NEC frame of the brand's code and the key's place in the list.
 */
abstract class RemoteActivity(private val keys: Int) : AppCompatActivity() {

    private lateinit var brand: BrandIndex

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_remote)
        // The caller must put a BrandIndex under this key. If the extra is missing, the cast
        // throws.
        brand = intent.getSerializableExtra("brand_data") as BrandIndex
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle(brand.brandName)
        // A label's index in the array is the command it sends, so reordering the array resource
        // changes what every key transmits.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_key, resources.getStringArray(keys).toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.key_name, item)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> send(position) }
        findViewById<RecyclerView>(R.id.key_grid).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.key_grid).adapter = adapter
    }

    private fun send(key: Int) {
        // The nullable cast covers a missing service. A null manager and a manager without an
        // emitter both end in the toast.
        val ir = getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager?
        if (ir?.hasIrEmitter() != true) {
            ToastUtils.s(this, "此手机没有红外发射器")
            return
        }
        // pattern keeps only the low 8 bits of the address and of the command, so a code of 256
        // would send address 0.
        ir.transmit(NecCode.FREQUENCY, NecCode.pattern(brand.code, key))
    }
}

class AirCondActivity : RemoteActivity(R.array.keys_air_cond)

class TVActivity : RemoteActivity(R.array.keys_tv)

class BoxActivity : RemoteActivity(R.array.keys_box)

class IPTVActivity : RemoteActivity(R.array.keys_iptv)

class FanActivity : RemoteActivity(R.array.keys_fan)

class LightActivity : RemoteActivity(R.array.keys_light)

class AirFilterActivity : RemoteActivity(R.array.keys_air_filter)

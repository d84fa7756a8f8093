/*
 * A RadioGroup bottom bar switches between two fragments in main_container. Each tab id maps to a
 * position by its index in tabs. setPos adds, shows or hides the fragments tagged "page0" and
 * "page1" in one transaction, then checks the matching button.
 */
package com.rallalix.ucp

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Two pages under a bottom bar: HomeFragment (0) and HistoryFragment (1).
 */
class MainActivity : AppCompatActivity() {

    private val tabs = intArrayOf(R.id.tab_home, R.id.tab_device)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<RadioGroup>(R.id.tab_bar).setOnCheckedChangeListener { _, checkedId ->
            setPos(tabs.indexOf(checkedId))
        }
        // The first call only adds page0. page1 is created the first time it is shown.
        setPos(0)
    }

    /**
     * Shows the page at pos and hides the other; each page is created once and kept.
     */
    fun setPos(pos: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tabs.indices) {
            val page = supportFragmentManager.findFragmentByTag("page$i")
            when {
                i != pos -> page?.let { transaction.hide(it) }
                // The "page$i" tags are how later calls, and the tests, find each page again.
                page == null -> transaction.add(R.id.main_container, createPage(i), "page$i")
                else -> transaction.show(page)
            }
        }
        // commitNow applies the transaction at once, so the next setPos can find the added
        // fragment by its tag.
        transaction.commitNow()
        // This keeps the bar in step when setPos is called directly, as when HomeTest taps
        // top_item1. After a tap the button is already checked, so no second change event fires.
        findViewById<RadioButton>(tabs[pos]).isChecked = true
    }

    private fun createPage(pos: Int): Fragment = if (pos == 0) HomeFragment() else HistoryFragment()
}

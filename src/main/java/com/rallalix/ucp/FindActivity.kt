/*
 * Fills the screen with a single ImageFragment.
 */
package com.rallalix.ucp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rallalix.ucp.wall.ImageFragment

/**
 * 精美壁纸: the screen that holds ImageFragment.
 */
class FindActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment, so this skips
        // building a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ImageFragment()).commit()
        }
    }
}

// Stand-in for the phone's IR emitter (a device): Robolectric has no shadow of ConsumerIrManager.
// This one reports an emitter (hasEmitter) and records what is sent; tests and the launcher
// register it with @Config(shadows = ...).
package com.rallalix.ucp.stub

import android.content.Context
import android.hardware.ConsumerIrManager

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ConsumerIrManager::class)
class ShadowConsumerIrManager {

    companion object {
        var hasEmitter = true

        /** (carrier frequency, pattern) of every transmit, oldest first. */
        val sent = mutableListOf<Pair<Int, IntArray>>()
    }

    @Implementation
    protected fun __constructor__(context: Context) {
    }

    @Implementation
    fun hasIrEmitter(): Boolean = hasEmitter

    @Implementation
    fun transmit(carrierFrequency: Int, pattern: IntArray) {
        sent.add(carrierFrequency to pattern)
    }
}

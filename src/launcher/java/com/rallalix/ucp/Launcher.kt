/*
 * Runs the app in a Robolectric JVM test and saves what it shows. It first points Api at
 * AppServer's address. It then builds MainActivity, or WeatherExampleActivity when the "launch"
 * system property is "weather". It lets the main looper run for about three seconds so answers can
 * land. Finally it prints the visible texts of the window and draws the whole window into a PNG
 * under target/. The NATIVE graphics mode lets root.draw produce real pixels.
 */
package com.rallalix.ucp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.stub.AppServer
import com.rallalix.ucp.stub.ShadowConsumerIrManager

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start (README): the stand-in server, then MainActivity (or, with -Dlaunch=weather, the
 * weather component's example) under Robolectric; prints the texts on screen and writes a
 * screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = [ShadowConsumerIrManager::class])
class Launcher {

    @Test
    fun start() {
        // This must happen before the activity is built, because its setup may already start Api
        // calls, and each call reads baseUrl when it is made.
        Api.baseUrl = AppServer.url
        val weather = System.getProperty("launch") == "weather"
        val activity = if (weather) Robolectric.buildActivity(WeatherExampleActivity::class.java).setup().get()
        else Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the server's answers arrive on the main looper
        repeat(30) {
            // Thirty rounds of idle plus a 100 ms sleep give about 3 s of wall time. The sleeps
            // let OkHttp's background threads finish, and each idle runs the callbacks that Api
            // posted to the main handler.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        println("== texts on screen")
        printTexts(root)
        // The decor view is already laid out by setup() with the configured screen: 360dp × 1.5
        // (hdpi) = 540 px wide and 640dp × 1.5 = 960 px high.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val file = File("target/${if (weather) "weather" else "main"}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the tree depth-first. A view that is not shown returns at once, which also skips its
     * whole subtree. QMUIQQFaceView texts are printed even when blank, unlike TextView texts.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is QMUIQQFaceView) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

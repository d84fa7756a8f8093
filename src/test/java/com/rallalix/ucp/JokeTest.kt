/*
 * Drives the joke list under Robolectric. One test opens it from the main screen's third top item
 * and checks that the four rows come back from the server in descending time order. The other test
 * points Api at a port with nothing behind it and checks two things: getJokeList answers null, and
 * the list's adapter stays empty.
 */
package com.rallalix.ucp

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallalix.ucp.kt.Api
import com.rallalix.ucp.kt.Joke

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class JokeTest : AppTest() {

    @Test
    fun jokesOfTheServerAreListedNewestFirst() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.top_item3).performClick()
        // The list activity is built from the intent MainActivity started, so it gets whatever
        // extras the click put there.
        val jokes = Robolectric.buildActivity(JokeListAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = jokes.findViewById<RecyclerView>(R.id.joke_list)
        idleUntil { list.childCount == 4 }
        val times = (0 until 4).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_time).text.toString() }
        assertEquals(listOf("2026-12-16 21:05:00", "2026-12-14 18:40:00", "2026-12-12 12:00:00", "2026-12-10 08:30:00"), times)
        assertEquals("我问空调遥控器在哪，手机说：“在我这儿。”", list.getChildAt(0).findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun withoutServerTheListStaysEmpty() {
        // Nothing is expected to listen on port 9 of localhost, so the request fails instead of
        // returning data.
        Api.baseUrl = "http://localhost:9/"
        val jokes = Robolectric.buildActivity(JokeListAct::class.java).setup().get()
        val answers = mutableListOf<List<Joke>?>()
        Api.getJokeList { answers.add(it) }
        idleUntil { answers.size == 1 }
        assertNull(answers[0])
        assertEquals(0, jokes.findViewById<RecyclerView>(R.id.joke_list).adapter!!.itemCount)
    }
}

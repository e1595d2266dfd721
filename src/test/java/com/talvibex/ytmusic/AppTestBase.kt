/*
 * Gives the app tests one harness: a MockWebServer whose dispatcher records every request and
 * answers from the mutable responses map, plus helpers that seed a session, launch MainActivity,
 * wait on the main looper and click visible nodes. JUnit builds a new instance for each test, so
 * every test gets its own server, map and request list. App state set by signIn and changed
 * answers only take effect if they are in place before launch, or before the action that reads
 * them. The JSON fixtures in the companion supply the names and ids the tests look for on screen.
 */
package com.talvibex.ytmusic

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talvibex.ytmusic.data.models.UserInfo
import com.talvibex.ytmusic.ui.AppViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts MainActivity from the manifest against a test server that answers each API path from
 * [responses]; a test may change an answer before it acts.
 */
@Config(qualifiers = "w400dp-h1400dp")
abstract class AppTestBase {
    /**
     * An empty rule, because ActivityScenario in launch starts the activity rather than the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    val app: YtMusicApp = ApplicationProvider.getApplicationContext()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Keys are paths, or "METHOD path" to answer one method apart. A value that starts with a
     * number and a colon is a status and a body: "500:" gives status 500 with an empty body.
     */
    val responses = mutableMapOf(
        "/api/auth/login" to """{"token":"tok-1","user":$USER}""",
        "/api/channels" to "[$CHANNEL]",
        "/api/channels/7" to """{"id":7,"name":"Rock Channel","slug":"rock","track_count":3,"tracks":$TRACKS}""",
        "/api/recommendations/quick-picks" to TRACKS,
        "/api/recommendations/mix" to """[${track(4, "Delta")}]""",
        "/api/recommendations/genre-shelves" to """[{"genre":"jazz","title":"Jazz shelf","tracks":[${track(5, "Echo")}]}]""",
        "/api/tracks" to """[${track(8, "Night Song")}]""",
        "/api/interaction/ratings" to """[{"rating":"like","id":1,"title":"Alpha","artist":"Ann"},
            {"rating":"dislike","id":2,"title":"Bravo","artist":"Ben"}]""",
        "/api/interaction/rating" to """{"status":"rated"}""",
        "/api/playlists" to """[{"id":3,"name":"Road Trip","track_count":2}]""",
        "POST /api/playlists" to """{"id":4,"name":"Gym","track_count":0}""",
        "/api/playlists/3" to """{"id":3,"name":"Road Trip","tracks":$TRACKS}""",
        "/api/playlists/3/tracks" to """{"status":"added"}""",
    )
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val path = request.requestUrl!!.encodedPath
                // The method-specific key wins, so POST /api/playlists gets the new Gym object
                // while GET gets the list; a path that is not in the map gets a 404.
                val body = responses["${request.method} $path"] ?: responses[path]
                    ?: return MockResponse().setResponseCode(404)
                // With no colon the prefix is empty and the code is null. For a JSON body such as
                // the login answer, the text before the first colon is {"token", which is not a
                // number, so the whole body is sent with status 200.
                val code = body.substringBefore(":", "").toIntOrNull()
                // Only the code is cut off, so "401:{}" gives status 401 with the body {}.
                return if (code != null) MockResponse().setResponseCode(code).setBody(body.substringAfter(":"))
                else MockResponse().setBody(body)
            }
        }
        start()
    }
    val baseUrl = server.url("/").toString()
    var scenario: ActivityScenario<MainActivity>? = null

    @After fun stop() {
        scenario?.close()
        server.shutdown()
    }

    fun signIn() {
        // Writes straight to the app's stores, skipping the form; it must run before launch so
        // that the activity starts signed in.
        app.serverConfig.setServerUrl(baseUrl)
        app.sessionManager.saveSession("tok-1", UserInfo(1, "demo", "user"))
    }

    fun launch() {
        // Each test has a new Application, but this cached factory would keep the first one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun viewModel(): AppViewModel {
        lateinit var vm: AppViewModel
        // ViewModelProvider on the activity returns the instance it already holds, the same one
        // its screens use, and the lateinit is set inside onActivity before it is returned.
        scenario!!.onActivity { vm = ViewModelProvider(it)[AppViewModel::class.java] }
        return vm
    }

    /** The nodes with this text that are on screen (a closed drawer's entries lie left of it). */
    fun onScreen(text: String) =
        compose.onAllNodesWithText(text).fetchSemanticsNodes().map { it.boundsInRoot.left >= 0 }

    /** Runs the main looper (where server answers land) until the condition holds, 10 s at most. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Throws and fails the test once the deadline passes with the condition still false.
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            Thread.sleep(10)
            // Lets the main looper run, so that server answers posted there get handled before the
            // condition is checked again.
            compose.waitForIdle()
        }
    }

    fun waitForText(text: String) = waitFor { true in onScreen(text) }

    fun click(text: String) {
        waitForText(text)
        // The last one on screen is the topmost: an open drawer's entry, or a dialog's.
        compose.onAllNodesWithText(text)[onScreen(text).lastIndexOf(true)].performClick()
    }

    fun openRoute(title: String) {
        // Assumes the Menu button is on screen, so it cannot run while a dialog or the Now playing
        // sheet covers it.
        compose.onNodeWithContentDescription("Menu").performClick()
        click(title)
        compose.waitForIdle()
    }

    fun requestsTo(path: String, method: String = "GET") =
        requests.filter { it.requestUrl!!.encodedPath == path && it.method == method }

    companion object {
        const val USER = """{"id":1,"username":"demo","role":"user"}"""
        const val CHANNEL = """{"id":7,"name":"Rock Channel","slug":"rock","track_count":3}"""
        fun track(id: Int, title: String) =
            """{"id":$id,"title":"$title","artist":"Artist $id","cover_art_path":"/covers/$id.png"}"""
        /**
         * Three tracks with ids 1 to 3 named Alpha, Bravo and Charlie; this is the channel's and
         * the playlist's track list and the quick picks.
         */
        val TRACKS = "[${track(1, "Alpha")},${track(2, "Bravo")},${track(3, "Charlie")}]"
    }
}

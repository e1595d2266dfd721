/*
 * Drives the app end to end through its Compose screens, with each test checking both what is
 * shown and the requests the mock server recorded. Most tests call signIn before launch, so that
 * the stored address and token are in place when MainActivity starts. A test that changes an
 * answer in responses does so before the action that fetches it. Player state is read from the
 * AppViewModel's playerUiState. The fixture tracks Alpha, Bravo and Charlie carry ids 1, 2 and 3,
 * so the asserted track ids map straight to the titles clicked.
 */
package com.talvibex.ytmusic

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.data.ServerConfig
import com.talvibex.ytmusic.data.SessionManager
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.ui.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AppJobsTest : AppTestBase() {

    @Test fun appStartsWithTitleAndMenu() {
        launch()
        compose.onNodeWithText("YT Music").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").assertIsDisplayed()
    }

    @Test fun playWithoutServerAddressStartsNothing() {
        launch()
        // The app has no server address here, so queuing a track must leave currentTrack null.
        viewModel().playQueue(listOf(Track(1, "Alpha", "Ann")), 0)
        assertNull(viewModel().playerUiState.value.currentTrack)
    }

    @Test fun drawerOpensEachRouteAndShowsTheUser() {
        signIn()
        launch()
        compose.onNodeWithContentDescription("Menu").performClick()
        waitForText("Signed in as demo")
        // The drawer is still open, so this click lands on its Search entry; the loop then reopens
        // the drawer for every route through openRoute.
        click("Search")
        for (title in listOf("Liked Songs", "Playlists", "Server Settings", "Search")) {
            openRoute(title)
            waitForText(title)
        }
        openRoute("Home")
        compose.onNodeWithText("YT Music").assertIsDisplayed()
    }

    @Test fun signedOutHomePromptOpensServerSettings() {
        launch()
        // On a signed-out start Home shows the Not connected prompt, and its Server Settings
        // button must lead to the form itself, not just to its title.
        click("Not connected")
        click("Server Settings")
        waitForText("Server address")
        waitForText("Server Settings")
    }

    @Test fun signInSavesSessionAndAddressAndLoadsHome() {
        launch()
        click("Server Settings")
        compose.onNodeWithText("Server address").performTextInput(baseUrl)
        // The spaces around the username must be trimmed out of the login body, while the space
        // inside the password is sent as typed.
        compose.onNodeWithText("Username").performTextInput(" demo ")
        compose.onNodeWithText("Password").performTextInput("pw 1")
        click("Sign in")
        waitForText("Signed in as demo")
        assertEquals("""{"username":"demo","password":"pw 1"}""", requestsTo("/api/auth/login", "POST")[0].body.readUtf8())
        // What a later start of the app reads back.
        assertEquals("tok-1", SessionManager(app).currentToken())
        assertEquals(baseUrl, ServerConfig(app).serverUrlFlow.value)
        openRoute("Home")
        waitForText("Alpha")
        // Later API calls must carry the saved token as a bearer header.
        assertEquals("Bearer tok-1", requestsTo("/api/channels").last().getHeader("Authorization"))
    }

    @Test fun signInErrorsAreShown() {
        launch()
        click("Server Settings")
        // With the address field empty, the sign-in fails with a required-field message, and the
        // POST count below shows that it sends nothing.
        click("Sign in")
        waitForText("Server address is required")
        // A 401 answer with an empty JSON object, so the message shown can only come from the HTTP
        // status.
        responses["/api/auth/login"] = "401:{}"
        compose.onNodeWithText("Server address").performTextInput(baseUrl)
        click("Sign in")
        waitForText("HTTP 401 Client Error")
        // An address without a scheme fails each time and never goes to the last server.
        compose.onNodeWithText("Server address").performTextReplacement("music.local")
        repeat(2) {
            click("Sign in")
            waitFor { (viewModel().loginState as? UiState.Error)?.message?.contains("scheme") == true }
        }
        // The only login POST is the earlier 401 try, so neither scheme-less attempt reached the
        // mock server, and nothing was stored as a session or an address.
        assertEquals(1, requestsTo("/api/auth/login", "POST").size)
        assertTrue(app.sessionManager.authState.value is AuthState.LoggedOut)
        assertNull(app.serverConfig.serverUrlFlow.value)
    }

    @Test fun signOutReturnsToThePromptAndDropsTheToken() {
        signIn()
        launch()
        openRoute("Server Settings")
        click("Sign out")
        openRoute("Home")
        waitForText("Not connected")
        openRoute("Search")
        // Typing one letter fires a track search, which must go out with no Authorization header
        // once the token is dropped.
        compose.onNode(hasSetTextAction()).performTextInput("x")
        waitFor { requestsTo("/api/tracks").isNotEmpty() }
        assertNull(requestsTo("/api/tracks")[0].getHeader("Authorization"))
    }

    @Test fun homeShowsShelvesAndLeavesOutAFailedOne() {
        // The mix endpoint answers 500 with an empty body, so the Mix shelf must be absent while
        // every other shelf still shows.
        responses["/api/recommendations/mix"] = "500:"
        signIn()
        launch()
        for (text in listOf("My channels", "Rock Channel", "Quick picks", "Charlie", "Jazz shelf", "Echo")) waitForText(text)
        assertEquals(0, compose.onAllNodesWithText("Mix").fetchSemanticsNodes().size)
        // Bravo is the second of the three quick picks, so playing it starts track 2 and leaves
        // only Charlie, id 3, up next.
        click("Bravo")
        waitForText("Now playing")
        waitFor { requestsTo("/api/tracks/2/stream").isNotEmpty() }
        assertEquals(2, viewModel().playerUiState.value.trackId)
        assertEquals(listOf("3"), viewModel().playerUiState.value.upNext.map { it.mediaId })
    }

    @Test fun channelPageOpensAndPlays() {
        signIn()
        launch()
        click("Rock Channel")
        // The count comes from the channel's track_count of 3.
        waitForText("3 tracks")
        waitForText("Channel")
        click("Charlie")
        assertEquals(3, viewModel().playerUiState.value.trackId)
        // The Now playing sheet covers the channel page, so it is closed before Shuffle; a
        // shuffled order is unknown, so the queue is compared as a set of ids.
        compose.onNodeWithContentDescription("Close").performClick()
        click("Shuffle")
        assertEquals(setOf(1, 2, 3), queuedIds())
    }

    @Test fun channelPlayButtonPlaysItShuffled() {
        signIn()
        launch()
        waitForText("Rock Channel")
        compose.onNodeWithContentDescription("Play Rock Channel").performClick()
        waitForText("Now playing")
        assertEquals(setOf(1, 2, 3), queuedIds())
    }

    @Test fun searchShowsMatchesAndBlankClears() {
        signIn()
        launch()
        openRoute("Search")
        compose.onNode(hasSetTextAction()).performTextInput("night")
        waitForText("Night Song")
        // The typed text goes out as the search parameter, together with a limit of 100.
        assertEquals("night", requestsTo("/api/tracks")[0].requestUrl!!.queryParameter("search"))
        assertEquals("100", requestsTo("/api/tracks")[0].requestUrl!!.queryParameter("limit"))
        compose.onNode(hasSetTextAction()).performTextReplacement(" ")
        waitFor { compose.onAllNodesWithText("Night Song").fetchSemanticsNodes().isEmpty() }
        // A single space counts as blank: the results clear and no second search is sent.
        assertEquals(1, requestsTo("/api/tracks").size)
    }

    @Test fun likedShowsOnlyLikesAndReloadsOnEachVisit() {
        signIn()
        launch()
        openRoute("Liked Songs")
        waitForText("Alpha")
        // The fixture rates Bravo as dislike, so only Alpha, rated like, may be listed.
        assertEquals(0, compose.onAllNodesWithText("Bravo").fetchSemanticsNodes().size)
        // An empty ratings answer must bring up the empty-state text, which proves the list is
        // fetched again on each visit; the two GETs confirm it.
        responses["/api/interaction/ratings"] = "[]"
        openRoute("Home")
        openRoute("Liked Songs")
        waitForText("Songs you like will show up here.")
        assertEquals(2, requestsTo("/api/interaction/ratings").size)
    }

    @Test fun playlistOpensItsPageAndATrackPlays() {
        signIn()
        launch()
        openRoute("Playlists")
        click("Road Trip")
        waitForText("Bravo")
        click("Bravo")
        assertEquals(2, viewModel().playerUiState.value.trackId)
    }

    @Test fun miniPlayerAndNowPlayingDriveThePlayer() {
        signIn()
        launch()
        click("Alpha")
        // Closes Now playing so that the mini player's Pause and Next are reachable.
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithContentDescription("Pause").performClick()
        assertEquals(false, viewModel().playerUiState.value.isPlaying)
        compose.onNodeWithContentDescription("Next").performClick()
        assertEquals(2, viewModel().playerUiState.value.trackId)
        // Clicking the current title in the mini player reopens Now playing, where the Up next
        // list holds Charlie.
        click("Bravo")
        waitForText("Up next")
        click("Charlie")
        assertEquals(3, viewModel().playerUiState.value.trackId)
        compose.onNodeWithContentDescription("Previous").performClick()
        assertEquals(2, viewModel().playerUiState.value.trackId)
        compose.onNodeWithContentDescription("Like").performClick()
        waitFor { requestsTo("/api/interaction/rating", "POST").isNotEmpty() }
        // Like sends the current track, 2 after Previous, with the rating like.
        assertEquals("""{"track_id":2,"rating":"like"}""", requestsTo("/api/interaction/rating", "POST")[0].body.readUtf8())
    }

    @Test fun addToPlaylistCreatesAndAddsTheCurrentTrack() {
        signIn()
        launch()
        click("Bravo")
        compose.onNodeWithContentDescription("Add to playlist").performClick()
        waitForText("Road Trip")
        // The trailing space in the name must be trimmed before the playlist is created.
        compose.onNodeWithText("New playlist").performTextInput("Gym ")
        click("Create")
        // Waits for a second GET of the playlist list, the reload after Create; the GET answer
        // still lists only Road Trip, so that is the row clicked next.
        waitFor { requestsTo("/api/playlists").size == 2 }
        assertEquals("""{"name":"Gym","description":""}""", requestsTo("/api/playlists", "POST")[0].body.readUtf8())
        click("Road Trip")
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to playlist" }
        // Road Trip has id 3, so the current track 2 is posted to its tracks path.
        assertEquals("""{"track_id":2}""", requestsTo("/api/playlists/3/tracks", "POST")[0].body.readUtf8())
        // A 500 from the add path must produce the failure toast instead of the success one.
        responses["/api/playlists/3/tracks"] = "500:"
        compose.onNodeWithContentDescription("Add to playlist").performClick()
        click("Road Trip")
        waitFor { ShadowToast.getTextOfLatestToast() == "Failed to add to playlist" }
    }

    /** The current track and those up next: the whole queue from where it stands. */
    private fun queuedIds() = viewModel().playerUiState.value.let { state ->
        state.upNext.map { it.mediaId.toInt() }.toSet() + state.trackId!!
    }
}

/*
 * Runs the app once as a probe rather than a check, through the same helpers the tests use. The
 * sign-in wait ends when Sign out shows or when the login state turns to an error, so a bad
 * address or password still lets the run go on to capture the screen.
 */
package com.talvibex.ytmusic

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talvibex.ytmusic.ui.UiState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its users do: MainActivity from the manifest in Robolectric, the app's host
 * here (README). With -Dserver, -Duser and -Dpassword it first signs in through Server Settings;
 * -Dscreen names a drawer entry to open (Home when none). It writes target/app-screen.png and
 * prints the texts on the screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AppRun : AppTestBase() {

    @Test fun run() {
        launch()
        System.getProperty("server")?.let { address ->
            openRoute("Server Settings")
            compose.onNodeWithText("Server address").performTextReplacement(address)
            compose.onNodeWithText("Username").performTextInput(System.getProperty("user", ""))
            compose.onNodeWithText("Password").performTextInput(System.getProperty("password", ""))
            click("Sign in")
            waitFor { true in onScreen("Sign out") || viewModel().loginState is UiState.Error }
        }
        openRoute(System.getProperty("screen", "Home"))
        // There is no single condition to wait on, since any route may be shown. About two seconds
        // of sleeping and idling give loading and images time to settle before the capture.
        repeat(100) {
            Thread.sleep(20)
            compose.waitForIdle()
        }
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap matches the decor view's size, and the drawing yields real pixels only
            // under the native graphics mode set on the class.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/app-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // A left edge below zero marks a closed drawer's entries, as in onScreen. Content
        // descriptions are gathered with the texts so that icon-only buttons also appear in the
        // printout.
        val shown = compose.onAllNodes(SemanticsMatcher("on screen") { it.boundsInRoot.left >= 0 }).fetchSemanticsNodes()
            .flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            }
        println("SCREEN: " + shown.joinToString(" | "))
    }
}

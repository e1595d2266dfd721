/*
 * Hosts the app's single activity, which sets a themed Compose tree whose root wraps the navigated
 * content in a navigation drawer, a top app bar and a bottom mini-player. AppRoot collects auth,
 * player and server-config state from the view model and reads the current route from the
 * navigation back stack. That route is passed to the drawer and, through routeTitle, sets the
 * top-bar title. Drawer picks navigate and then close the drawer. The local flags, the scaffold
 * padding and the collected states all go on to AppRootContent.
 */
package com.talvibex.ytmusic

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch

import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.components.AppDrawerContent
import com.talvibex.ytmusic.ui.components.MiniPlayer
import com.talvibex.ytmusic.ui.theme.YtMusicTheme

/**
 * viewModel() with no arguments scopes AppViewModel to this activity, so the same instance
 * survives recomposition and configuration changes.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { YtMusicTheme { AppRoot(viewModel()) } }
    }
}

/**
 * Root composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AppRoot(viewModel: AppViewModel) {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Opening and closing the drawer are suspend calls, so click handlers launch them in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    // Used for toasts; it is passed to AppRootContent.
    val context = LocalContext.current

    // Observe full state — collectAsState triggers recompose on changes.
    val authState = viewModel.authState.collectAsState()
    val playerState = viewModel.playerUiState.collectAsState()

    // Held as State, so a navigation change recomposes both the title and the drawer.
    val backStackEntry = navController.currentBackStackEntryAsState()
    // Null before the nav graph has a destination; routeTitle maps null to "YT Music".
    val currentRoute = backStackEntry.value?.destination?.route

    // Local UI state.
    val nowPlayingOpen = remember { mutableStateOf(false) }
    // Not read here; it is only handed to AppRootContent, which owns showing and hiding the
    // dialog.
    val showAddToPlaylist = remember { mutableStateOf(false) }
    // Null until the config flow first emits, so AppRootContent must accept a missing saved URL.
    val serverUrl = viewModel.serverConfig.serverUrlFlow
        .collectAsState(initial = null)

    // Any state other than LoggedIn, including loading or error variants, yields a null user for
    // the drawer.
    val userInfo = when (val s = authState.value) {
        is AuthState.LoggedIn -> s.user
        else -> null
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            AppDrawerContent(
                currentRoute = currentRoute,
                user = userInfo,
                onNavigate = { route ->
                    if (route != currentRoute) {
                        // Skipping the current route and setting launchSingleTop keep repeated
                        // taps from stacking duplicate entries. The drawer closes even when
                        // nothing was navigated.
                        navController.navigate(route) { launchSingleTop = true }
                    }
                    scope.launch { drawerState.close() }
                },
            )
        },
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(routeTitle(currentRoute)) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { drawerState.open() } }) {
                            // "Menu" is the accessibility content description, not visible text.
                            Icon(Icons.Filled.Menu, "Menu")
                        }
                    },
                )
            },
            bottomBar = {
                // Mini-player as a real bottom bar — sits BELOW Scaffold content.
                if (playerState.value.currentTrack != null) {
                    // Only shown while a track is loaded. With no track the bottom bar is empty,
                    // so the padding given to the content shrinks accordingly.
                    MiniPlayer(
                        state = playerState.value,
                        onTogglePlayPause = viewModel.playerController::togglePlayPause,
                        onSkipNext = viewModel.playerController::skipNext,
                        onTap = { nowPlayingOpen.value = true },
                    )
                }
            },
        ) { padding ->
            AppRootContent(
                padding, navController, viewModel, authState, nowPlayingOpen, serverUrl, playerState,
                showAddToPlaylist, context,
            )
        }
    }
}

/**
 * Full-screen placeholder whose only action is the onConfigure callback; where that leads is up to
 * the caller.
 */
@Composable
internal fun NotConnectedPrompt(onConfigure: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                "Not connected",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Open the menu and go to Server Settings to sign in.",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))
            Button(onClick = onConfigure) { Text("Server Settings") }
        }
    }
}

/**
 * Exact routes are matched first, then prefixes for routes carrying an argument. For example,
 * "playlist/42" misses every exact case and then matches the "playlist/" prefix, giving
 * "Playlist". Null or unknown routes fall through to "YT Music".
 */
private fun routeTitle(route: String?): String = when (route) {
    "search" -> "Search"
    "liked" -> "Liked Songs"
    "playlists" -> "Playlists"
    "settings" -> "Server Settings"
    else -> when {
        // route?.startsWith gives Boolean?, and comparing with true turns a null route into false.
        route?.startsWith("channel/") == true -> "Channel"
        route?.startsWith("playlist/") == true -> "Playlist"
        else -> "YT Music"
    }
}

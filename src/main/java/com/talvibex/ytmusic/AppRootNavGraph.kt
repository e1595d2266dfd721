/*
 * Registers the app's navigation destinations on a NavGraphBuilder. It is a function object, so it
 * can be passed wherever a graph-building lambda is expected. Some routes hand off to route
 * objects, and the rest build screens directly from view model state. Every playback callback
 * starts the queue first and then sets the shared showNowPlaying flag to true. Playlist clicks
 * request the detail load before navigating.
 */
package com.talvibex.ytmusic

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.screens.ChannelScreen
import com.talvibex.ytmusic.ui.screens.PlaylistDetailScreen
import com.talvibex.ytmusic.ui.screens.PlaylistsScreen
import com.talvibex.ytmusic.ui.screens.SettingsScreen

class AppRootNavGraph(
    private val viewModel: AppViewModel,
    private val authState: State<AuthState>,
    private val navController: NavHostController,
    private val showNowPlaying: MutableState<Boolean>,
    private val savedServerUrl: State<String?>,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // The route object is built during composition and then invoked right away with the
        // composable's receiver scope and the back stack entry.
        builder.composable("home") { entry ->
            HomeRoute(
                viewModel = viewModel,
                authState = authState,
                navController = navController,
                showNowPlaying = showNowPlaying,
            )(this, entry)
        }
        builder.composable("search") { entry ->
            SearchRoute(
                viewModel = viewModel,
                showNowPlaying = showNowPlaying,
            )(this, entry)
        }
        builder.composable("liked") { entry ->
            LikedRoute(
                viewModel = viewModel,
                showNowPlaying = showNowPlaying,
            )(this, entry)
        }
        builder.composable("settings") {
            // Reading authState.value and savedServerUrl.value inside this composable subscribes
            // it to those states, so the settings screen recomposes when either one changes.
            SettingsScreen(
                authState = authState.value,
                loginState = viewModel.loginState,
                savedServerUrl = savedServerUrl.value,
                onLogin = LoginAction(viewModel),
                onLogout = LogoutAction(viewModel),
            )
        }
        // The channelId path argument is not read here, and the screen renders whatever
        // viewModel.channelState currently holds.
        builder.composable("channel/{channelId}") {
            ChannelScreen(
                channelState = viewModel.channelState,
                basePath = viewModel.networkModule.currentBaseUrlOrNull().orEmpty(),
                onPlayTrack = { tracks, startIndex ->
                    viewModel.playQueue(tracks, startIndex)
                    showNowPlaying.value = true
                },
                onShuffle = { tracks ->
                    viewModel.playTracksShuffled(tracks)
                    showNowPlaying.value = true
                },
            )
        }
        builder.composable("playlists") {
            // With a Unit key, loadPlaylists runs once each time this destination enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) { viewModel.loadPlaylists() }
            PlaylistsScreen(
                playlistsState = viewModel.playlistsState,
                onPlaylistClick = { pl ->
                    viewModel.loadPlaylistDetail(pl.id)
                    navController.navigate("playlist/${pl.id}")
                },
            )
        }
        builder.composable("playlist/{playlistId}") {
            PlaylistDetailScreen(
                playlistDetailState = viewModel.playlistDetailState,
                basePath = viewModel.networkModule.currentBaseUrlOrNull().orEmpty(),
                onPlayTrack = { tracks, startIndex ->
                    viewModel.playQueue(tracks, startIndex)
                    showNowPlaying.value = true
                },
            )
        }
    }
}

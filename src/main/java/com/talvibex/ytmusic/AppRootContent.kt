/*
 * Lays out the app's root screen: a navigation host that fills the padded area, with the
 * now-playing player and the add-to-playlist dialog drawn over it when their flags are true. The
 * caller owns these flags as MutableState. The player's add button loads playlists and raises the
 * dialog flag. The dialog's selection handler lowers it again.
 */
package com.talvibex.ytmusic

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.player.PlayerUiState
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.components.AddToPlaylistDialog
import com.talvibex.ytmusic.ui.components.NowPlayingScreen

@Composable
internal fun AppRootContent(
    padding: PaddingValues,
    navController: NavHostController,
    viewModel: AppViewModel,
    authState: State<AuthState>,
    showNowPlaying: MutableState<Boolean>,
    savedServerUrl: State<String?>,
    playerState: State<PlayerUiState>,
    showAddToPlaylist: MutableState<Boolean>,
    context: Context,
) {
    Box(modifier = Modifier.padding(padding)) {
        // The graph starts at the "home" route. The graph builder also gets showNowPlaying, so its
        // destinations can share the flag that draws the player overlay.
        NavHost(
            navController = navController,
            startDestination = "home",
            builder = AppRootNavGraph(viewModel, authState, navController, showNowPlaying, savedServerUrl),
        )

        // Overlays drawn on top of the navigation content
        if (showNowPlaying.value) {
            // The like and dislike handlers read playerState.value when they are clicked, not when
            // this is composed, so they rate whatever track is playing then. A null trackId makes
            // them do nothing.
            NowPlayingScreen(
                state = playerState.value,
                onPlayPause = { viewModel.playerController.togglePlayPause() },
                onNext = { viewModel.playerController.skipNext() },
                onPrevious = { viewModel.playerController.skipPrevious() },
                onSeek = { pos -> viewModel.playerController.seekTo(pos) },
                onLike = {
                    playerState.value.trackId?.let { viewModel.rate(it, "like") }
                },
                onDislike = {
                    playerState.value.trackId?.let { viewModel.rate(it, "dislike") }
                },
                onAddToPlaylist = {
                    viewModel.loadPlaylists()
                    showAddToPlaylist.value = true
                },
                onPlayUpNext = { mediaId ->
                    viewModel.playerController.playUpNextItem(mediaId)
                },
                onClose = HideNowPlayingAction(showNowPlaying),
            )
        }

        // The dialog is placed after the player in the Box, so it is drawn above the player when
        // both flags are true.
        if (showAddToPlaylist.value) {
            AddToPlaylistDialog(
                playlistsState = viewModel.playlistsState,
                onDismiss = HideAddToPlaylistAction(showAddToPlaylist),
                onCreatePlaylist = { name, onDone ->
                    viewModel.createPlaylist(name, onDone)
                },
                onPlaylistSelected = { playlistId ->
                    val trackId = playerState.value.trackId
                    if (trackId != null) {
                        // The toast reports the callback's result later. The flag reset below runs
                        // straight away, without waiting for that result, and it runs even when
                        // trackId is null, so any selection closes the dialog.
                        viewModel.addTrackToPlaylist(playlistId, trackId) { success ->
                            Toast.makeText(
                                context,
                                if (success) "Added to playlist" else "Failed to add to playlist",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                    showAddToPlaylist.value = false
                },
            )
        }
    }
}

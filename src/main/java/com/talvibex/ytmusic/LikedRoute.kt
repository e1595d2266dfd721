/*
 * Renders the liked-tracks destination: it starts loading liked tracks on entry, shows the view
 * model's liked state, and a pick queues those tracks from the chosen index and raises the shared
 * now-playing flag.
 */
package com.talvibex.ytmusic

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.screens.LikedScreen

internal class LikedRoute(
    private val viewModel: AppViewModel,
    private val showNowPlaying: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Keyed on Unit, so the load runs once each time this route enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) { viewModel.loadLiked() }
        LikedScreen(
            state = viewModel.likedState,
            baseUrl = viewModel.networkModule.currentBaseUrlOrNull().orEmpty(),
            onPlayTracks = { tracks, currentIndex ->
                viewModel.playQueue(tracks, currentIndex)
                showNowPlaying.value = true
            },
        )
    }
}

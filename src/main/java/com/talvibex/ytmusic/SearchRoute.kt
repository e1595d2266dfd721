/*
 * Renders the search destination. The typed query is held in state local to this composition, and
 * every change both updates it and starts a view-model search. A track pick queues the results
 * from that index and raises the shared now-playing flag.
 */
package com.talvibex.ytmusic

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.screens.SearchScreen

internal class SearchRoute(
    private val viewModel: AppViewModel,
    private val showNowPlaying: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Kept with remember, not rememberSaveable, so the query survives recomposition but starts
        // empty again whenever this route re-enters composition.
        var query by remember { mutableStateOf("") }
        SearchScreen(
            query = query,
            onQueryChange = {
                query = it
                viewModel.search(it)
            },
            state = viewModel.searchState,
            baseUrl = viewModel.networkModule.currentBaseUrlOrNull().orEmpty(),
            onTrackClick = { tracks, currentIndex ->
                viewModel.playQueue(tracks, currentIndex)
                showNowPlaying.value = true
            },
        )
    }
}

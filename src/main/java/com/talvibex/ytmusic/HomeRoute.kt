package com.talvibex.ytmusic

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.data.models.Channel
import com.talvibex.ytmusic.ui.AppViewModel
import com.talvibex.ytmusic.ui.screens.HomeScreen

internal class HomeRoute(
    private val viewModel: AppViewModel,
    private val authState: State<AuthState>,
    private val navController: NavHostController,
    private val showNowPlaying: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading the state here subscribes this route, so any change in auth state swaps between
        // the prompt and the home screen.
        // Only LoggedOut shows the prompt; every other auth state falls through to the home
        // screen.
        when (authState.value) {
            is AuthState.LoggedOut -> {
                NotConnectedPrompt(
                    onConfigure = { openLoginFromPrompt(navController) },
                )
            }
            else -> {
                // A missing server URL becomes an empty string. Picking a channel or a track also
                // opens the now-playing view.
                HomeScreen(
                    state = viewModel.homeState,
                    baseUrl = viewModel.networkModule.currentBaseUrlOrNull().orEmpty(),
                    onSelectionClick = { selection -> openHomeSelection(viewModel, navController, selection) },
                    onChannelSelect = { channel ->
                        viewModel.playChannelShuffled(channel.id)
                        showNowPlaying.value = true
                    },
                    onTrackClick = { tracks, currentIndex ->
                        viewModel.playQueue(tracks, currentIndex)
                        showNowPlaying.value = true
                    },
                    onRetry = { viewModel.loadHome() },
                )
            }
        }
    }
}

/** The prompt sends the user to Server Settings to sign in. */
private fun openLoginFromPrompt(navController: NavHostController) {
    navController.navigate("settings")
}

/** A channel picked on Home is loaded, then its page opens. */
private fun openHomeSelection(viewModel: AppViewModel, navController: NavHostController, selection: Channel) {
    viewModel.loadChannel(selection.id)
    navController.navigate("channel/${selection.id}")
}

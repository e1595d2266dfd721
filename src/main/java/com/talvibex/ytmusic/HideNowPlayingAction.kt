/*
 * Sets the shared now-playing visibility flag to false whenever invoked as a callback.
 */
package com.talvibex.ytmusic

import androidx.compose.runtime.MutableState

class HideNowPlayingAction(
    private val showNowPlaying: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showNowPlaying.value = false
    }
}

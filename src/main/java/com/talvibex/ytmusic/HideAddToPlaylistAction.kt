/*
 * Sets the shared add-to-playlist visibility flag to false whenever invoked as a callback.
 */
package com.talvibex.ytmusic

import androidx.compose.runtime.MutableState

class HideAddToPlaylistAction(
    private val showAddToPlaylist: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddToPlaylist.value = false
    }
}

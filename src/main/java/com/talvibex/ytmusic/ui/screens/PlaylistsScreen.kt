/*
 * Lists the user's playlists once they have loaded, each with its name and stored track count. A
 * tap hands the whole Playlist to onPlaylistClick. Loading and errors go through UiStateContent,
 * with no Retry button.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talvibex.ytmusic.data.models.Playlist
import com.talvibex.ytmusic.ui.UiState

@Composable
fun PlaylistsScreen(
    playlistsState: UiState<List<Playlist>>,
    onPlaylistClick: (Playlist) -> Unit,
) {
    UiStateContent(playlistsState) { playlists ->
        LazyColumn {
            // An empty list draws an empty column, with no message.
            items(playlists) { playlist ->
                ListItem(
                    headlineContent = { Text(playlist.name) },
                    supportingContent = { Text("${playlist.track_count} tracks") },
                    modifier = Modifier.clickable { onPlaylistClick(playlist) },
                )
            }
        }
    }
}

/*
 * Shows a loaded playlist as a header (name, description, count) above its tracks; a tap plays the
 * playlist from that row. No Retry is offered on error.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.PlaylistDetail
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.ui.UiState

@Composable
fun PlaylistDetailScreen(
    playlistDetailState: UiState<PlaylistDetail>,
    basePath: String,
    onPlayTrack: (List<Track>, Int) -> Unit,
) {
    UiStateContent(playlistDetailState) { playlist ->
        TrackList(playlist.tracks, basePath, onPlayTrack) {
            Column(Modifier.padding(16.dp)) {
                Text(playlist.name, style = MaterialTheme.typography.headlineSmall)
                // A null or blank description draws nothing.
                playlist.description?.takeIf { it.isNotBlank() }?.let { Text(it) }
                // The count is the size of the loaded track list, so it always matches the rows
                // below.
                Text("${playlist.tracks.size} tracks", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

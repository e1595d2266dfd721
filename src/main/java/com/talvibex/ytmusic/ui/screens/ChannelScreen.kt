/*
 * Shows one channel once it has loaded: a header with the name, an optional description, the track
 * count and a Shuffle button, above the channel's tracks. A tap on a row plays the list from that
 * track. Shuffle passes the whole list to onShuffle. No Retry is offered on error.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.ChannelDetail
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.ui.UiState

@Composable
fun ChannelScreen(
    channelState: UiState<ChannelDetail>,
    basePath: String,
    onPlayTrack: (List<Track>, Int) -> Unit,
    onShuffle: (List<Track>) -> Unit,
) {
    UiStateContent(channelState) { channel ->
        TrackList(channel.tracks, basePath, onPlayTrack) {
            Column(Modifier.padding(16.dp)) {
                Text(channel.name, style = MaterialTheme.typography.headlineSmall)
                channel.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Text("${channel.track_count} tracks", color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The list is handed over in its own order; any shuffling is up to onShuffle.
                Button(onClick = { onShuffle(channel.tracks) }) { Text("Shuffle") }
            }
        }
    }
}

/*
 * A one-row bar for the current track: artwork, then title and artist each cut to one line, then
 * play/pause and next buttons. It draws nothing while no track is current. It reports taps through
 * callbacks and never touches the player itself.
 */
package com.talvibex.ytmusic.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.player.PlayerUiState
import com.talvibex.ytmusic.ui.screens.Artwork

/** The current track with play/pause and next; a tap anywhere else opens now playing. */
@Composable
fun MiniPlayer(
    state: PlayerUiState,
    onTogglePlayPause: () -> Unit,
    onSkipNext: () -> Unit,
    onTap: () -> Unit,
) {
    // Returning early emits no bar at all, so it takes no space when the queue is empty.
    val track = state.currentTrack ?: return
    Surface(color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth().clickable(onClick = onTap)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Artwork(track.artworkUrl, 48.dp)
            // The text column takes whatever width is left after the artwork and the two buttons.
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(track.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    track.artist,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The buttons handle their own taps, so pressing them doesn't also fire onTap on the
            // surface.
            PlayPauseButton(state.isPlaying, onTogglePlayPause)
            NextButton(onSkipNext)
        }
    }
}

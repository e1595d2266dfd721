/*
 * Lays out the full player in one LazyColumn: a single item holds the header, artwork, slider,
 * times and controls, followed by one row per up-next track. It only reads PlayerUiState and sends
 * every action through callbacks. It keeps no state of its own, so the slider moves only as new
 * states arrive. With no current track it still draws, showing "Nothing playing".
 */
package com.talvibex.ytmusic.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.player.PlayerUiState
import com.talvibex.ytmusic.ui.screens.Artwork

/**
 * Full-screen player drawn over the routed content: the track, a slider that seeks, the controls,
 * rating and add to playlist, and the up-next list, where a tap plays that track.
 */
@Composable
fun NowPlayingScreen(
    state: PlayerUiState,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onSeek: (Long) -> Unit,
    onLike: () -> Unit,
    onDislike: () -> Unit,
    onAddToPlaylist: () -> Unit,
    onPlayUpNext: (String) -> Unit,
    onClose: () -> Unit,
) {
    // track is null when nothing is queued; each use below falls back to placeholder text or
    // artwork.
    val track = state.currentTrack
    Surface(Modifier.fillMaxSize()) {
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onClose) { Icon(Icons.Filled.KeyboardArrowDown, "Close") }
                    Text("Now playing", style = MaterialTheme.typography.titleMedium)
                }
                // A null URL, from no track or no cover, leaves the plain placeholder square.
                Artwork(track?.artworkUrl, 240.dp)
                Text(track?.title ?: "Nothing playing", style = MaterialTheme.typography.titleLarge)
                Text(track?.artist.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The position is clamped into 0..duration. The range's end is at least 1, so the
                // range stays non-empty while duration is 0 before the track is prepared. Each
                // drag step calls onSeek with the dragged value in milliseconds, so seeks are sent
                // continuously while dragging.
                Slider(
                    value = state.position.coerceIn(0, state.duration).toFloat(),
                    onValueChange = { onSeek(it.toLong()) },
                    valueRange = 0f..state.duration.coerceAtLeast(1).toFloat(),
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
                Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(formatTime(state.position))
                    // Shows 0:00 until the player reports a duration.
                    Text(formatTime(state.duration))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onLike) { Icon(Icons.Filled.ThumbUp, "Like") }
                    PreviousButton(onPrevious)
                    PlayPauseButton(state.isPlaying, onPlayPause)
                    NextButton(onNext)
                    // Dislike reuses the thumbs-up icon, turned 180 degrees.
                    IconButton(onClick = onDislike) { Icon(Icons.Filled.ThumbUp, "Dislike", Modifier.rotate(180f)) }
                    IconButton(onClick = onAddToPlaylist) { Icon(Icons.Filled.Add, "Add to playlist") }
                }
                Text(
                    "Up next",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                )
            }
            // Each row sends its mediaId, the track id as text, to onPlayUpNext. Rows follow queue
            // order, so a track that is queued twice shows twice.
            items(state.upNext) { next ->
                ListItem(
                    headlineContent = { Text(next.title) },
                    supportingContent = { Text(next.artist) },
                    leadingContent = { Artwork(next.artworkUrl, 40.dp) },
                    modifier = Modifier.clickable { onPlayUpNext(next.mediaId) },
                )
            }
        }
    }
}

/**
 * Minutes are not wrapped into hours. Example: 3,725,000 ms gives 62 minutes and 5 seconds, shown
 * as "62:05".
 */
private fun formatTime(ms: Long): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

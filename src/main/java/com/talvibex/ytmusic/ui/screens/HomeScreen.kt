/*
 * Builds the home page as a vertical list of horizontal shelves, each a titled LazyRow of cards.
 * shelf() adds a title and a row only when its list has entries. trackShelf() fills a shelf with
 * track cards that play the whole shelf from the tapped card. Channel cards have two targets: the
 * card itself calls onSelectionClick, and the play button on its artwork calls onChannelSelect.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.Channel
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.player.artworkUrl
import com.talvibex.ytmusic.ui.HomeData
import com.talvibex.ytmusic.ui.UiState

/**
 * The home shelves: my channels, quick picks, mix, then one shelf per genre. An empty shelf is
 * left out. A tap on a channel opens it, its play button plays it shuffled.
 */
@Composable
fun HomeScreen(
    state: UiState<HomeData>,
    baseUrl: String,
    onSelectionClick: (Channel) -> Unit,
    onChannelSelect: (Channel) -> Unit,
    onTrackClick: (List<Track>, Int) -> Unit,
    onRetry: () -> Unit,
) {
    // Unlike the other list screens, an error here offers Retry.
    UiStateContent(state, onRetry) { home ->
        LazyColumn {
            shelf("My channels", home.channels) {
                items(home.channels) { channel ->
                    Card(
                        channel.name,
                        "${channel.track_count} tracks",
                        artworkUrl(baseUrl, channel.cover_art_path),
                        onClick = { onSelectionClick(channel) },
                    ) {
                        IconButton(onClick = { onChannelSelect(channel) }) {
                            Icon(Icons.Filled.PlayArrow, "Play ${channel.name}")
                        }
                    }
                }
            }
            trackShelf("Quick picks", home.quickPicks, baseUrl, onTrackClick)
            trackShelf("Mix", home.mix, baseUrl, onTrackClick)
            // Genre shelves follow in the order the data gives them, and an empty genre adds
            // nothing.
            home.genreShelves.forEach { trackShelf(it.title, it.tracks, baseUrl, onTrackClick) }
        }
    }
}

private fun LazyListScope.trackShelf(
    title: String,
    tracks: List<Track>,
    baseUrl: String,
    onTrackClick: (List<Track>, Int) -> Unit,
) = shelf(title, tracks) {
    // A tap sends the shelf's full list and the card's index, so playback continues through the
    // rest of that shelf. Example: tapping the third quick pick sends quickPicks and 2.
    itemsIndexed(tracks) { index, track ->
        Card(track.title, track.artist, artworkUrl(baseUrl, track.cover_art_path), onClick = { onTrackClick(tracks, index) })
    }
}

/**
 * entries is only checked for emptiness; the items themselves are added by content.
 */
private fun LazyListScope.shelf(title: String, entries: List<Any>, content: LazyListScope.() -> Unit) {
    if (entries.isEmpty()) return
    // The title and the row together form a single item of the outer list.
    item {
        Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 8.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), content = content)
    }
}

@Composable
private fun Card(
    title: String,
    subtitle: String,
    artwork: String?,
    onClick: () -> Unit,
    action: @Composable () -> Unit = {},
) {
    // The 136 dp width less 8 dp end padding leaves 128 dp, the artwork size, so titles are cut to
    // the artwork's width.
    Column(Modifier.width(136.dp).padding(end = 8.dp).clickable(onClick = onClick)) {
        Box(contentAlignment = Alignment.BottomEnd) {
            Artwork(artwork, 128.dp)
            // action is drawn after the artwork inside the Box, so it sits on top of the artwork
            // at its bottom-end corner and takes its own clicks before the card does.
            action()
        }
        Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            subtitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

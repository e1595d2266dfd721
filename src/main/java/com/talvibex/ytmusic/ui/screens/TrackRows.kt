/*
 * Building blocks shared by the screens. UiStateContent turns a UiState into a spinner, an error
 * or the caller's content. TrackList draws a header plus one TrackRow per track. Each row resolves
 * its cover art against baseUrl through artworkUrl and loads it with Coil's AsyncImage inside
 * Artwork.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.player.artworkUrl
import com.talvibex.ytmusic.ui.UiState

/** Loading shows a centered progress indicator, Error its message (and Retry when given). */
@Composable
fun <T> UiStateContent(state: UiState<T>, onRetry: (() -> Unit)? = null, content: @Composable (T) -> Unit) {
    // content is composed only on Success; Loading and Error fill the whole space they are given.
    when (state) {
        is UiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is UiState.Error -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(state.message)
            // Retry appears only when a callback is passed.
            if (onRetry != null) Button(onClick = onRetry) { Text("Retry") }
        }
        is UiState.Success -> content(state.data)
    }
}

/** Cover art from its URL, over a plain square while it loads or when there is none. */
@Composable
fun Artwork(url: String?, size: Dp) {
    // The background is drawn under the image, so it shows through until the image loads and stays
    // when the URL is null or the load fails. Crop fills the square without distortion.
    AsyncImage(
        model = url,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier.size(size).clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    )
}

/** The row that every track list uses: artwork, title, artist. */
@Composable
fun TrackRow(track: Track, baseUrl: String, onClick: () -> Unit) {
    // A null cover path gives a null URL, so Artwork shows its plain square.
    ListItem(
        headlineContent = { Text(track.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        supportingContent = { Text(track.artist, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        leadingContent = { Artwork(artworkUrl(baseUrl, track.cover_art_path), 48.dp) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Draws a liked track with the same row that every other list uses.
 */
@Composable
fun LikedItem(track: Track, baseUrl: String, onClick: () -> Unit, listTracks: List<Track>) {
    TrackRow(track, baseUrl, onClick)
}

/** A header, then the tracks; a tap plays the list from that track. */
@Composable
fun TrackList(
    tracks: List<Track>,
    baseUrl: String,
    onPlayTrack: (List<Track>, Int) -> Unit,
    header: @Composable () -> Unit = {},
) {
    LazyColumn(Modifier.fillMaxSize()) {
        // The header is the first item of the list, so it scrolls away with the tracks; the
        // default header is empty.
        item { header() }
        // Each tap passes the full list and that row's index. Example: tapping the first row sends
        // index 0, so playback starts at the top.
        itemsIndexed(tracks) { index, track ->
            TrackRow(track, baseUrl) { onPlayTrack(tracks, index) }
        }
    }
}

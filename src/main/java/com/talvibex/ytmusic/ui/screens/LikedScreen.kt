/*
 * Shows the liked-songs screen as a centred spinner while loading, the error message on failure,
 * or a scrolling list once data arrives. On success it keeps only the rated tracks whose rating is
 * "like", copies their fields into Track values, and passes the whole list plus the tapped
 * position to onPlayTracks.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.talvibex.ytmusic.data.models.RatedTrack
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.ui.UiState

@Composable
fun LikedScreen(
    state: UiState<List<RatedTrack>>,
    baseUrl: String,
    onPlayTracks: (List<Track>, Int) -> Unit,
) {
    when (state) {
        is UiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is UiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(state.message)
        }
        is UiState.Success -> {
            // Any other rating value is dropped, so a track rated "dislike" never appears here.
            val liked = state.data.filter { it.rating == "like" }
            val tracks = liked.map {
                Track(
                    id = it.id,
                    title = it.title,
                    artist = it.artist,
                    album = it.album,
                    cover_art_path = it.cover_art_path,
                )
            }

            // The hint shows both when the data list is empty and when no entry is rated "like".
            if (tracks.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Songs you like will show up here.")
                }
            } else {
                LazyColumn {
                    // Each track id is used as the item key, so ids must be unique within the
                    // list.
                    items(tracks, key = { it.id }) { track ->
                        LikedItem(
                            track = track,
                            baseUrl = baseUrl,
                            onClick = { onPlayTracks(tracks, tracks.indexOf(track)) },
                            listTracks = tracks,
                        )
                    }
                }
            }
        }
    }
}

/*
 * A modal overlay that lists playlists from a UiState and lets the user pick one or create a new
 * one. Picking reports only the playlist id. Creating passes the trimmed name and a callback that
 * the caller runs with the new playlist or null, and that result drives the field and the error
 * line. The caller closes the dialog; a tap on the dimmed backdrop or on Cancel calls onDismiss.
 */
package com.talvibex.ytmusic.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.Playlist
import com.talvibex.ytmusic.ui.UiState

/** The playlists to pick from, and a field that creates a new one. */
@Composable
fun AddToPlaylistDialog(
    playlistsState: UiState<List<Playlist>>,
    onDismiss: () -> Unit,
    onCreatePlaylist: (String, (Playlist?) -> Unit) -> Unit,
    onPlaylistSelected: (Int) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    // Set only from the last create result; it stays true until a later create succeeds.
    var failed by remember { mutableStateOf(false) }
    // Drawn inside the root Box above now playing; a tap outside the card dismisses it.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // An empty tap detector takes taps on the card, so they don't fall through to the
        // backdrop's clickable and dismiss the dialog.
        Card(Modifier.padding(24.dp).pointerInput(Unit) { detectTapGestures() }) {
            Column(Modifier.padding(16.dp)) {
                Text("Add to playlist", style = MaterialTheme.typography.titleLarge)
                // In the Success case the list is capped at 240 dp, so the create row and Cancel
                // stay on screen when there are many playlists.
                when (playlistsState) {
                    is UiState.Loading -> CircularProgressIndicator()
                    is UiState.Error -> Text(playlistsState.message)
                    is UiState.Success -> LazyColumn(Modifier.heightIn(max = 240.dp)) {
                        items(playlistsState.data) { playlist ->
                            ListItem(
                                headlineContent = { Text(playlist.name) },
                                supportingContent = { Text("${playlist.track_count} tracks") },
                                modifier = Modifier.clickable { onPlaylistSelected(playlist.id) },
                            )
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(name, { name = it }, Modifier.weight(1f), label = { Text("New playlist") }, singleLine = true)
                    // A blank name does nothing; otherwise the trimmed name is sent. Example: "
                    // Road trip " is sent as "Road trip".
                    TextButton(onClick = {
                        if (name.isNotBlank()) onCreatePlaylist(name.trim()) { created ->
                            failed = created == null
                            // The field is cleared only on success, so after a failure the typed
                            // name stays for another try.
                            if (created != null) name = ""
                        }
                    }) { Text("Create") }
                }
                if (failed) Text("Failed to create playlist", color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text("Cancel") }
            }
        }
    }
}

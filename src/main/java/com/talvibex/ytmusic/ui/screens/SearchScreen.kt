/*
 * A search field above the results. The field shows query as given and reports every keystroke
 * through onQueryChange, so the caller owns the text and decides when to search.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.ui.UiState

@Composable
fun SearchScreen(
    query: String,
    onQueryChange: (String) -> Unit,
    state: UiState<List<Track>>,
    baseUrl: String,
    onTrackClick: (List<Track>, Int) -> Unit,
) {
    Column {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            label = { Text("Search") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        // Only the results area switches between loading, error and list, so the field stays
        // usable meanwhile.
        UiStateContent(state) { tracks -> TrackList(tracks, baseUrl, onTrackClick) }
    }
}

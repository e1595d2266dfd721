/*
 * Draws the navigation drawer: a header naming the signed-in user, then a fixed list of routes.
 * Tapping an entry passes its route string to onNavigate, and the entry whose route equals
 * currentRoute is shown selected.
 */
package com.talvibex.ytmusic.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.models.UserInfo

/**
 * Pairs of route and label, in drawer order. The route strings must match the values the caller
 * passes as currentRoute, or no entry shows as selected.
 */
private val drawerRoutes = listOf(
    "home" to "Home",
    "search" to "Search",
    "liked" to "Liked Songs",
    "playlists" to "Playlists",
    "settings" to "Server Settings",
)

/** The signed-in user, then one entry a route, the current one selected. */
@Composable
fun AppDrawerContent(currentRoute: String?, user: UserInfo?, onNavigate: (String) -> Unit) {
    ModalDrawerSheet {
        Text(
            user?.let { "Signed in as ${it.username}" } ?: "Not signed in",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(24.dp),
        )
        drawerRoutes.forEach { (route, title) ->
            NavigationDrawerItem(
                label = { Text(title) },
                selected = route == currentRoute,
                onClick = { onNavigate(route) },
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        }
    }
}

/*
 * Switches on AuthState. Signed in, it shows the user and the saved server with Sign out. Signed
 * out, it shows a login form whose fields live only in this composable. Sign in passes the
 * address, username and password as typed to onLogin. loginState drives whether the button is
 * enabled and the progress or error line below it.
 */
package com.talvibex.ytmusic.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.ui.UiState

/**
 * Signed out: the server address (filled with the saved one), username and password, and Sign in.
 * Signed in: the user and Sign out.
 */
@Composable
fun SettingsScreen(
    authState: AuthState,
    loginState: UiState<Unit>,
    savedServerUrl: String?,
    onLogin: (String, String, String) -> Unit,
    onLogout: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        when (authState) {
            is AuthState.LoggedIn -> {
                Text("Signed in as ${authState.user.username}", style = MaterialTheme.typography.titleMedium)
                // A null saved address is simply left out.
                savedServerUrl?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                Button(onClick = onLogout) { Text("Sign out") }
            }
            is AuthState.LoggedOut -> {
                // Keyed on savedServerUrl, so when a different address is saved the field resets
                // to it and drops any unsaved edit.
                var url by remember(savedServerUrl) { mutableStateOf(savedServerUrl.orEmpty()) }
                // Username and password survive only recomposition; leaving the LoggedOut branch,
                // for example after signing in, discards them.
                var username by remember { mutableStateOf("") }
                var password by remember { mutableStateOf("") }
                OutlinedTextField(url, { url = it }, Modifier.fillMaxWidth(), label = { Text("Server address") }, singleLine = true)
                OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") }, singleLine = true)
                OutlinedTextField(
                    password,
                    { password = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                // Disabled only while a login is loading, so a second tap can't call onLogin again
                // meanwhile. Empty fields are still sent.
                Button(onClick = { onLogin(url, username, password) }, enabled = loginState !is UiState.Loading) {
                    Text("Sign in")
                }
                // Success adds nothing here; what the form shows next depends on authState alone.
                when (loginState) {
                    is UiState.Loading -> CircularProgressIndicator()
                    is UiState.Error -> Text(loginState.message, color = MaterialTheme.colorScheme.error)
                    is UiState.Success -> {}
                }
            }
        }
    }
}

/*
 * Keeps one server address in private preferences and mirrors it in a StateFlow, so collectors see
 * a new address as soon as setServerUrl stores it.
 */
package com.talvibex.ytmusic.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The server address, kept in the "ytmusic_config" preferences. serverUrlFlow holds null until an
 * address has been saved.
 */
class ServerConfig(context: Context) {

    private val prefs = context.getSharedPreferences("ytmusic_config", Context.MODE_PRIVATE)
    private val serverUrl = MutableStateFlow(prefs.getString(KEY_SERVER_URL, null))

    val serverUrlFlow: StateFlow<String?> = serverUrl

    fun setServerUrl(url: String) {
        // apply() writes to disk in the background, and the flow is set right after, so readers of
        // serverUrlFlow don't wait on the write.
        prefs.edit().putString(KEY_SERVER_URL, url).apply()
        serverUrl.value = url
    }

    private companion object {
        const val KEY_SERVER_URL = "server_url"
    }
}

/*
 * Keeps the token and the user, stored as JSON, in private preferences and exposes them as an
 * AuthState flow. saveSession and clearSession write the preferences and then the flow, so the
 * stored session and authState agree. On construction the flow is seeded from what was stored.
 */
package com.talvibex.ytmusic.data

import android.content.Context
import com.google.gson.Gson
import com.talvibex.ytmusic.data.models.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the signed-in session. It is kept in SharedPreferences, so it outlives a restart of the
 * app; authState starts from what was saved.
 */
class SessionManager(context: Context) {

    private val prefs = context.getSharedPreferences("ytmusic_session", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * savedState() runs while the object is being built, so prefs and gson must stay declared
     * above this line.
     */
    private val state = MutableStateFlow(savedState())

    val authState: StateFlow<AuthState> = state

    fun currentToken(): String? = (state.value as? AuthState.LoggedIn)?.token

    fun saveSession(token: String, user: UserInfo) {
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_USER, gson.toJson(user)).apply()
        state.value = AuthState.LoggedIn(token, user)
    }

    fun clearSession() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
        state.value = AuthState.LoggedOut
    }

    private fun savedState(): AuthState {
        val token = prefs.getString(KEY_TOKEN, null)
        val user = prefs.getString(KEY_USER, null)?.let { gson.fromJson(it, UserInfo::class.java) }
        // Both keys must be present; a token without a user, or a user without a token, counts as
        // LoggedOut.
        return if (token != null && user != null) AuthState.LoggedIn(token, user) else AuthState.LoggedOut
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
    }
}

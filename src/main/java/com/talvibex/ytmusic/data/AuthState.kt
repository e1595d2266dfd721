/*
 * Either a signed-in session holding its token and user, or signed out.
 */
package com.talvibex.ytmusic.data

import com.talvibex.ytmusic.data.models.UserInfo

sealed class AuthState {
    data class LoggedIn(val token: String, val user: UserInfo) : AuthState()
    data object LoggedOut : AuthState()
}

package com.talvibex.ytmusic.data.models

/**
 * The body of the login request: the trimmed username and the password as typed.
 */
data class LoginRequest(val username: String, val password: String)

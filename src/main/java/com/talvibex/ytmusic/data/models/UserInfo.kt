/*
 * Holds a user's integer id, username and role string, all required.
 */
package com.talvibex.ytmusic.data.models

data class UserInfo(
    val id: Int,
    val username: String,
    val role: String
)

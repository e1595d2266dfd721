/*
 * Carries a playlist name and a nullable description, and has no id field.
 */
package com.talvibex.ytmusic.data.models

data class PlaylistReq(val name: String, val description: String? = "")

/*
 * Track details plus a rating string; album and cover art default to null.
 */
package com.talvibex.ytmusic.data.models

data class RatedTrack(
    val rating: String,
    val id: Int,
    val title: String,
    val artist: String,
    val album: String? = null,
    val cover_art_path: String? = null
)

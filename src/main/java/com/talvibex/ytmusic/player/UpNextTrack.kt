/*
 * Holds one queued track's display fields, keyed by media ID, with optional artwork.
 */
package com.talvibex.ytmusic.player

data class UpNextTrack(
    val mediaId: String,
    val title: String,
    val artist: String,
    val artworkUrl: String?,
)

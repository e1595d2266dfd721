/*
 * Holds a playlist's id, name and description with its tracks, but has no count field.
 */
package com.talvibex.ytmusic.data.models

data class PlaylistDetail(val id: Int, val name: String, val description: String? = null, val tracks: List<Track> = emptyList())

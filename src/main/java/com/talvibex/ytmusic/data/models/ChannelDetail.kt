/*
 * Holds the same fields as Channel plus a track list that defaults to empty.
 */
package com.talvibex.ytmusic.data.models

data class ChannelDetail(val id: Int, val name: String, val slug: String, val description: String? = null, val track_count: Int = 0, val cover_art_path: String? = null, val tracks: List<Track> = emptyList())

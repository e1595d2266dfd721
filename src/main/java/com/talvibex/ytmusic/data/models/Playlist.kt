/*
 * Summarizes a playlist by id and name, with a track count that defaults to zero.
 */
package com.talvibex.ytmusic.data.models

data class Playlist(val id: Int, val name: String, val description: String? = null, val track_count: Int = 0)

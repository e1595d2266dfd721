/*
 * Holds one channel's id, name, slug and optional details, without tracks.
 */
package com.talvibex.ytmusic.data.models

data class Channel(val id: Int, val name: String, val slug: String, val description: String? = null, val track_count: Int = 0, val cover_art_path: String? = null)

/*
 * Describes a track: id, title and artist are required, and every other field is nullable and
 * defaults to null.
 */
package com.talvibex.ytmusic.data.models

data class Track(
    val id: Int,
    val title: String,
    val artist: String,
    val album: String? = null,
    val genre: String? = null,
    val duration: Double? = null,
    val track_number: Int? = null,
    val release_year: Int? = null,
    val bpm: Int? = null,
    val cover_art_path: String? = null,
    val channel_name: String? = null
)

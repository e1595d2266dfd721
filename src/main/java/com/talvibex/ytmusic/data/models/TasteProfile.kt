/*
 * Holds a list of TasteGenre entries, defaulting to an empty list when omitted.
 */
package com.talvibex.ytmusic.data.models

data class TasteProfile(
    val top_genres: List<TasteGenre> = emptyList()
)

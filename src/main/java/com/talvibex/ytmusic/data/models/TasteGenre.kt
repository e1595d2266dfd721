/*
 * Holds one genre name with an integer percentage; no range is enforced here.
 */
package com.talvibex.ytmusic.data.models

data class TasteGenre(
    val genre: String,
    val percentage: Int
)

/*
 * Pairs a track id with a rating string; both are required.
 */
package com.talvibex.ytmusic.data.models

data class RatingRequest(
    val track_id: Int,
    val rating: String
)

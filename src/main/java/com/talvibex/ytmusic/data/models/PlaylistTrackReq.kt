/*
 * Wraps one integer track id and nothing else.
 */
package com.talvibex.ytmusic.data.models

data class PlaylistTrackReq(
    val track_id: Int
)

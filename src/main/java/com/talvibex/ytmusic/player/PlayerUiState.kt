package com.talvibex.ytmusic.player

/**
 * What the player shows: the current track (null when nothing is queued) and trackId, its server
 * id; position and duration in milliseconds; upNext, the queue after the current track.
 */
data class PlayerUiState(
    val currentTrack: UpNextTrack? = null,
    val trackId: Int? = null,
    val isPlaying: Boolean = false,
    val position: Long = 0,
    val duration: Long = 0,
    val upNext: List<UpNextTrack> = emptyList(),
)

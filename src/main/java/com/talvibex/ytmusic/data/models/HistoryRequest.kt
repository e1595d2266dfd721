/*
 * Describes one play of a track; the defaults mean fully played and not skipped.
 */
package com.talvibex.ytmusic.data.models

data class HistoryRequest(val track_id: Int, val completion_rate: Double = 1.0, val skipped: Boolean = false)

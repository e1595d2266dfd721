/*
 * Carries only the id of one track, as its single field.
 */
package com.talvibex.ytmusic.data.models

data class NowPlayingRequest(val track_id: Int)

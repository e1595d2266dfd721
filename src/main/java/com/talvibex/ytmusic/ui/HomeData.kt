/*
 * Bundles the home screen's channels, quick picks, mix and genre shelves; each list defaults to
 * empty, so a value can be built with only some sections filled.
 */
package com.talvibex.ytmusic.ui

import com.talvibex.ytmusic.data.models.Channel
import com.talvibex.ytmusic.data.models.GenreShelf
import com.talvibex.ytmusic.data.models.Track

data class HomeData(
    val channels: List<Channel> = emptyList(),
    val quickPicks: List<Track> = emptyList(),
    val mix: List<Track> = emptyList(),
    val genreShelves: List<GenreShelf> = emptyList(),
)

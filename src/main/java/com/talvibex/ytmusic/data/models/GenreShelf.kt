/*
 * Groups a list of tracks under a genre and a title; the list defaults to empty.
 */
package com.talvibex.ytmusic.data.models

data class GenreShelf(val genre: String, val title: String, val tracks: List<Track> = emptyList())

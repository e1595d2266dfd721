/*
 * Owns one ExoPlayer, turns server tracks into media items played as a queue, and publishes each
 * change as a PlayerUiState. connect() must run before playback, since every control call does
 * nothing while player is null; release() frees the player and resets the state. Every control
 * call and every player event rebuilds the state in refresh(). While playing, a main-thread loop
 * repeats refresh every 500 ms so the position advances.
 */
package com.talvibex.ytmusic.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.talvibex.ytmusic.data.models.Track
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A cover art path is relative to the server; its leading slash is dropped. */
fun artworkUrl(baseUrl: String, coverArtPath: String?): String? =
    coverArtPath?.let { baseUrl + it.removePrefix("/") }

/**
 * Plays a queue of the server's tracks on an ExoPlayer, created in connect() and freed in
 * release(). uiState follows the player; the position is refreshed while it plays.
 */
class PlayerController(private val context: Context) {

    private val state = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = state

    private var player: ExoPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val refreshWhilePlaying = object : Runnable {
        override fun run() {
            refresh()
            // The loop reschedules itself only while playing, so it stops at pause or end and
            // restarts on the next player event.
            if (player?.isPlaying == true) handler.postDelayed(this, 500)
        }
    }

    fun connect() {
        if (player != null) return
        player = ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                override fun onEvents(player: Player, events: Player.Events) {
                    // Cancelling the pending run first keeps a single loop alive, rather than
                    // starting one more per event.
                    handler.removeCallbacks(refreshWhilePlaying)
                    refreshWhilePlaying.run()
                }
            })
        }
    }

    fun release() {
        handler.removeCallbacks(refreshWhilePlaying)
        player?.release()
        player = null
        state.value = PlayerUiState()
    }

    fun playQueue(tracks: List<Track>, baseUrl: String, startIndex: Int) {
        val p = player ?: return
        // Replaces the whole queue and starts at track startIndex from position 0.
        p.setMediaItems(tracks.map { it.toMediaItem(baseUrl) }, startIndex, 0)
        p.prepare()
        p.play()
        refresh()
    }

    fun togglePlayPause() = control { playWhenReady = !playWhenReady }

    fun skipNext() = control { seekToNextMediaItem() }

    fun skipPrevious() = control { seekToPreviousMediaItem() }

    fun seekTo(position: Long) = control { seekTo(position) }

    fun playUpNextItem(mediaId: String) = control {
        // A mediaId that is not in the queue leaves playback as it is.
        val index = (0 until mediaItemCount).firstOrNull { getMediaItemAt(it).mediaId == mediaId }
        if (index != null) {
            seekTo(index, 0)
            play()
        }
    }

    private fun control(action: ExoPlayer.() -> Unit) {
        player?.action()
        refresh()
    }

    private fun refresh() {
        val p = player ?: return
        // Example: five items with currentMediaItemIndex 1 give item 1 as the current track and
        // items 2 to 4 as upNext.
        val queue = (0 until p.mediaItemCount).map { p.getMediaItemAt(it).toUpNextTrack() }
        val index = p.currentMediaItemIndex
        val current = queue.getOrNull(index)
        // isPlaying is playWhenReady, so it stays true while buffering. ExoPlayer reports an
        // unknown duration as negative, hence the clamp to 0.
        state.value = PlayerUiState(
            currentTrack = current,
            trackId = current?.mediaId?.toIntOrNull(),
            isPlaying = p.playWhenReady,
            position = p.currentPosition,
            duration = p.duration.coerceAtLeast(0),
            upNext = if (current == null) emptyList() else queue.drop(index + 1),
        )
    }
}

/**
 * The media id is the track id as text, which refresh parses back into trackId. The stream path is
 * appended directly, so baseUrl needs a trailing slash.
 */
private fun Track.toMediaItem(baseUrl: String): MediaItem = MediaItem.Builder()
    .setMediaId(id.toString())
    .setUri(baseUrl + "api/tracks/$id/stream")
    .setMediaMetadata(
        MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setArtworkUri(artworkUrl(baseUrl, cover_art_path)?.let(Uri::parse))
            .build()
    )
    .build()

private fun MediaItem.toUpNextTrack() = UpNextTrack(
    mediaId = mediaId,
    title = mediaMetadata.title?.toString().orEmpty(),
    artist = mediaMetadata.artist?.toString().orEmpty(),
    artworkUrl = mediaMetadata.artworkUri?.toString(),
)

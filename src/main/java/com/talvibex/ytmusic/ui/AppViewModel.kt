/*
 * Holds the app's shared session, server config and network objects taken from the Application,
 * plus one PlayerController of its own, and exposes each screen's data as Compose state wrapped in
 * UiState. Each load or action launches a coroutine in viewModelScope; loads set Loading first,
 * then Success or Error. Login points the network layer at the typed address, saves the session,
 * stores the address and then loads the home shelves. A collector started in init re-points the
 * network layer whenever the stored address changes. The player is connected in init and released
 * in onCleared.
 */
package com.talvibex.ytmusic.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvibex.ytmusic.YtMusicApp
import com.talvibex.ytmusic.data.AuthState
import com.talvibex.ytmusic.data.NetworkModule
import com.talvibex.ytmusic.data.ServerConfig
import com.talvibex.ytmusic.data.SessionManager
import com.talvibex.ytmusic.data.models.ChannelDetail
import com.talvibex.ytmusic.data.models.LoginRequest
import com.talvibex.ytmusic.data.models.Playlist
import com.talvibex.ytmusic.data.models.PlaylistDetail
import com.talvibex.ytmusic.data.models.PlaylistReq
import com.talvibex.ytmusic.data.models.PlaylistTrackReq
import com.talvibex.ytmusic.data.models.RatedTrack
import com.talvibex.ytmusic.data.models.RatingRequest
import com.talvibex.ytmusic.data.models.Track
import com.talvibex.ytmusic.player.PlayerController
import com.talvibex.ytmusic.player.PlayerUiState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException if the manifest's Application is not YtMusicApp.
     */
    private val ytApp = application as YtMusicApp
    val sessionManager: SessionManager = ytApp.sessionManager
    val serverConfig: ServerConfig = ytApp.serverConfig
    val networkModule: NetworkModule = ytApp.networkModule
    /**
     * Unlike the three objects above, this controller belongs to this view model instance, so its
     * connect and release calls are tied to init and onCleared.
     */
    val playerController = PlayerController(application)

    val authState: StateFlow<AuthState> = sessionManager.authState
    val playerUiState: StateFlow<PlayerUiState> = playerController.uiState

    // ---- Screen states ----
    var loginState by mutableStateOf<UiState<Unit>>(UiState.Success(Unit))
        private set
    /**
     * Login and search start as Success so their screens open idle; the other screens show Loading
     * until their load function completes.
     */
    var homeState by mutableStateOf<UiState<HomeData>>(UiState.Loading)
        private set
    var channelState by mutableStateOf<UiState<ChannelDetail>>(UiState.Loading)
        private set
    var searchState by mutableStateOf<UiState<List<Track>>>(UiState.Success(emptyList()))
        private set
    var likedState by mutableStateOf<UiState<List<RatedTrack>>>(UiState.Loading)
        private set
    var playlistsState by mutableStateOf<UiState<List<Playlist>>>(UiState.Loading)
        private set
    var playlistDetailState by mutableStateOf<UiState<PlaylistDetail>>(UiState.Loading)
        private set

    private var lastQueueTracks: List<Track> = emptyList()

    init {
        // Runs before the collector below, so the controller is connected before any home load
        // starts.
        playerController.connect()
        // Reconfigure the network layer whenever a non-blank server address is emitted.
        viewModelScope.launch {
            // The collector stays active for the view model's lifetime; null or blank emissions
            // are ignored, leaving the current network setup unchanged.
            serverConfig.serverUrlFlow.collect { newUrl ->
                if (!newUrl.isNullOrBlank()) {
                    networkModule.update(newUrl)
                    // Reload the library when there's a session.
                    if (sessionManager.currentToken() != null) loadHome()
                }
            }
        }
    }

    // ---- Auth ----
    fun login(serverUrl: String, username: String, password: String) {
        viewModelScope.launch {
            loginState = UiState.Loading
            try {
                // A whitespace-only address trims to empty and throws; the catch turns it into an
                // Error carrying this message.
                val url = serverUrl.trim()
                if (url.isEmpty()) {
                    throw IllegalArgumentException("Server address is required")
                }
                // The network layer must point at the new address before api() is used for the
                // login request.
                networkModule.update(url)
                val resp = networkModule.api().login(LoginRequest(username.trim(), password))
                sessionManager.saveSession(resp.token, resp.user)
                // The address is stored only after a successful login, so a failed attempt leaves
                // the saved server unchanged.
                serverConfig.setServerUrl(url)
                loginState = UiState.Success(Unit)
                loadHome()
            } catch (e: Exception) {
                loginState = UiState.Error(e.message ?: "Login failed. Check the server address and try again.")
            }
        }
    }

    fun logout() {
        // Only homeState is reset; the other screen states keep their last values until they are
        // reloaded.
        sessionManager.clearSession()
        homeState = UiState.Loading
    }

    // ---- Library ----
    fun loadHome() {
        // If no server is configured, this returns without touching homeState, so it stays at
        // whatever it was (Loading after logout).
        if (!networkModule.isConfigured()) return
        viewModelScope.launch {
            homeState = UiState.Loading
            try {
                val api = networkModule.api()
                // Load all four home shelves concurrently.
                coroutineScope {
                    // Each shelf falls back to an empty list on its own failure, so one broken
                    // shelf still yields a Success with the other three filled.
                    val channels = async { runCatching { api.getChannels() }.getOrDefault(emptyList()) }
                    val quick = async { runCatching { api.getQuickPicks() }.getOrDefault(emptyList()) }
                    val mix = async { runCatching { api.getMix() }.getOrDefault(emptyList()) }
                    val genres = async { runCatching { api.getGenreShelves() }.getOrDefault(emptyList()) }
                    // After awaitAll, the await calls below return the finished results without
                    // suspending again.
                    awaitAll(channels, quick, mix, genres)
                    homeState = UiState.Success(
                        HomeData(channels.await(), quick.await(), mix.await(), genres.await())
                    )
                }
            } catch (e: Exception) {
                // Reached mainly when api() itself throws, because each shelf request catches its
                // own errors.
                homeState = UiState.Error(e.message ?: "Failed to load your library")
            }
        }
    }

    fun loadChannel(channelId: Int) {
        viewModelScope.launch {
            channelState = UiState.Loading
            try {
                channelState = UiState.Success(networkModule.api().getChannelDetail(channelId))
            } catch (e: Exception) {
                channelState = UiState.Error(e.message ?: "Failed to load channel")
            }
        }
    }

    fun search(query: String) {
        // A blank query clears results at once and sends no request.
        if (query.isBlank()) {
            searchState = UiState.Success(emptyList()); return
        }
        viewModelScope.launch {
            searchState = UiState.Loading
            try {
                searchState = UiState.Success(networkModule.api().getTracks(query, 100))
            } catch (e: Exception) {
                searchState = UiState.Error(e.message ?: "Search failed")
            }
        }
    }

    fun loadLiked() {
        viewModelScope.launch {
            likedState = UiState.Loading
            try {
                likedState = UiState.Success(networkModule.api().getRatings())
            } catch (e: Exception) {
                likedState = UiState.Error(e.message ?: "Failed to load liked songs")
            }
        }
    }

    // ---- Playback ----
    fun playQueue(tracks: List<Track>, startIndex: Int) {
        // Without a known base URL, the call does nothing and the current queue keeps playing.
        val baseUrl = networkModule.currentBaseUrlOrNull() ?: return
        lastQueueTracks = tracks
        playerController.playQueue(tracks, baseUrl, startIndex)
    }

    fun playChannelShuffled(channelId: Int) {
        viewModelScope.launch {
            try {
                val detail = networkModule.api().getChannelDetail(channelId)
                // The queue is a shuffled copy starting at its first entry; an empty channel plays
                // nothing, and request errors are dropped without changing any screen state.
                if (detail.tracks.isNotEmpty()) playQueue(detail.tracks.shuffled(), 0)
            } catch (_: Exception) { /* ignore */ }
        }
    }

    fun playTracksShuffled(tracks: List<Track>) {
        // An empty list does nothing, matching the channel case above.
        if (tracks.isNotEmpty()) playQueue(tracks.shuffled(), 0)
    }

    fun loadPlaylists() {
        viewModelScope.launch {
            playlistsState = UiState.Loading
            try { playlistsState = UiState.Success(networkModule.api().getPlaylists()) }
            catch (e: Exception) { playlistsState = UiState.Error(e.message ?: "Failed to load playlists") }
        }
    }

    fun loadPlaylistDetail(playlistId: Int) {
        viewModelScope.launch {
            playlistDetailState = UiState.Loading
            try { playlistDetailState = UiState.Success(networkModule.api().getPlaylistDetail(playlistId)) }
            catch (e: Exception) { playlistDetailState = UiState.Error(e.message ?: "Failed to load playlist") }
        }
    }

    // ---- Actions ----
    fun rate(trackId: Int, rating: String) {
        // Nothing is sent back to the UI, and any failure is discarded.
        viewModelScope.launch { runCatching { networkModule.api().rateTrack(RatingRequest(trackId, rating)) } }
    }

    fun addTrackToPlaylist(playlistId: Int, trackId: Int, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            // ok is true only if the request completed without throwing; onResult runs in
            // viewModelScope, on the main dispatcher.
            val ok = runCatching { networkModule.api().addTrackToPlaylist(playlistId, PlaylistTrackReq(trackId)) }.isSuccess
            onResult(ok)
        }
    }

    fun createPlaylist(name: String, onResult: (Playlist?) -> Unit) {
        viewModelScope.launch {
            // A failed request yields null, so the caller receives null and the playlists list is
            // not reloaded.
            val created = runCatching { networkModule.api().createPlaylist(PlaylistReq(name)) }.getOrNull()
            if (created != null) loadPlaylists()
            onResult(created)
        }
    }

    override fun onCleared() {
        // The player is released before the superclass clears the view model scope.
        playerController.release()
        super.onCleared()
    }
}

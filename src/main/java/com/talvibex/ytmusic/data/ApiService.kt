/*
 * Declares the server's REST endpoints as Retrofit suspend functions for auth, library, playlists,
 * recommendations and interaction. NetworkModule turns this interface into a live client. Every
 * path here is relative and is joined to the base URL, which NetworkModule always ends with a
 * slash. Gson decodes the JSON responses into the model types, while write calls that only
 * acknowledge return a string map. HTTP or network failures reach callers as exceptions thrown
 * from the suspend call, not as null results.
 */
package com.talvibex.ytmusic.data

import com.talvibex.ytmusic.data.models.Channel
import com.talvibex.ytmusic.data.models.ChannelDetail
import com.talvibex.ytmusic.data.models.GenreShelf
import com.talvibex.ytmusic.data.models.HistoryRequest
import com.talvibex.ytmusic.data.models.LoginRequest
import com.talvibex.ytmusic.data.models.LoginResponse
import com.talvibex.ytmusic.data.models.NowPlayingRequest
import com.talvibex.ytmusic.data.models.Playlist
import com.talvibex.ytmusic.data.models.PlaylistDetail
import com.talvibex.ytmusic.data.models.PlaylistReq
import com.talvibex.ytmusic.data.models.PlaylistTrackReq
import com.talvibex.ytmusic.data.models.RatedTrack
import com.talvibex.ytmusic.data.models.RatingRequest
import com.talvibex.ytmusic.data.models.Track
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit leaves a null query value out of the URL, so getTracks() with no arguments asks for
 * api/tracks?limit=200 with no search filter.
 */
interface ApiService {

    // ── Auth ────────────────────────────────────────────────────────────────
    @POST("api/auth/login")
    suspend fun login(@Body req: LoginRequest): LoginResponse

    // ── Library / Tracks ─────────────────────────────────────────────────────
    @GET("api/tracks")
    suspend fun getTracks(
        @Query("search") search: String? = null,
        @Query("limit") limit: Int = 200,
    ): List<Track>

    @GET("api/channels")
    suspend fun getChannels(): List<Channel>

    /**
     * The id is put into the path, so getChannelDetail(5) requests api/channels/5 under the base
     * URL.
     */
    @GET("api/channels/{id}")
    suspend fun getChannelDetail(@Path("id") id: Int): ChannelDetail

    // ── Playlists ─────────────────────────────────────────────────────────────
    @GET("api/playlists")
    suspend fun getPlaylists(): List<Playlist>

    @GET("api/playlists/{id}")
    suspend fun getPlaylistDetail(@Path("id") id: Int): PlaylistDetail

    @POST("api/playlists")
    suspend fun createPlaylist(@Body req: PlaylistReq): Playlist

    /**
     * The playlist id goes in the path and the request object goes in the JSON body.
     */
    @POST("api/playlists/{id}/tracks")
    suspend fun addTrackToPlaylist(
        @Path("id") playlistId: Int,
        @Body req: PlaylistTrackReq,
    ): Map<String, String>

    // ── Recommendations ───────────────────────────────────────────────────────
    @GET("api/recommendations/radio/{trackId}")
    suspend fun getRadio(
        @Path("trackId") trackId: Int,
        @Query("limit") limit: Int = 25,
    ): List<Track>

    /**
     * Each recommendation call has its own default limit: radio 25, mix 24, quick picks 12,
     * similar 10. The default is still sent as a query parameter when the caller omits it.
     */
    @GET("api/recommendations/mix")
    suspend fun getMix(@Query("limit") limit: Int = 24): List<Track>

    @GET("api/recommendations/quick-picks")
    suspend fun getQuickPicks(@Query("limit") limit: Int = 12): List<Track>

    @GET("api/recommendations/similar/{trackId}")
    suspend fun getSimilar(
        @Path("trackId") trackId: Int,
        @Query("limit") limit: Int = 10,
    ): List<Track>

    @GET("api/recommendations/genre-shelves")
    suspend fun getGenreShelves(): List<GenreShelf>

    // ── Interaction ───────────────────────────────────────────────────────────
    @POST("api/interaction/rating")
    suspend fun rateTrack(@Body req: RatingRequest): Map<String, String>

    @GET("api/interaction/ratings")
    suspend fun getRatings(): List<RatedTrack>

    @POST("api/interaction/history")
    suspend fun logHistory(@Body req: HistoryRequest): Map<String, String>

    /**
     * Like rateTrack and logHistory, this returns only an acknowledgement map with no model data.
     */
    @POST("api/interaction/now-playing")
    suspend fun pingNowPlaying(@Body req: NowPlayingRequest): Map<String, String>
}

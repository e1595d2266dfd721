package com.talvibex.ytmusic.data

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a Retrofit ApiService bound to the user's configured server URL.
 * Rebuilds when the URL changes. A single OkHttpClient injects the Bearer token
 * for every request made while a token is present.
 */
class NetworkModule(private val sessionManager: SessionManager) {

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val token = sessionManager.currentToken()
            // The token is read on each request, so login or logout takes effect without
            // rebuilding the client. With no token, the request goes out unchanged.
            val request = if (token != null) {
                chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            } else chain.request()
            chain.proceed(request)
        })
        .build()

    @Volatile private var currentBaseUrl: String? = null
    @Volatile private var apiService: ApiService? = null

    @Synchronized
    fun update(baseUrl: String) {
        val normalized = baseUrl.trim().trimEnd('/') + "/"
        // The same URL keeps the existing service instead of building a new one.
        if (normalized == currentBaseUrl) return
        apiService = Retrofit.Builder()
            .baseUrl(normalized)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        // Marked current only once built, so an address the builder rejects is tried again.
        currentBaseUrl = normalized
    }

    /**
     * This throws IllegalStateException until update() has run once.
     */
    fun api(): ApiService = apiService
        ?: error("Server URL not configured yet")

    fun isConfigured(): Boolean = apiService != null
    fun currentBaseUrlOrNull(): String? = currentBaseUrl
}

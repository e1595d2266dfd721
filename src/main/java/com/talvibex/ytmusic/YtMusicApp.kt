/*
 * Builds the app-wide server config, session and network objects when the process starts. It then
 * keeps the network layer pointed at the latest non-blank server address from the config flow.
 */
package com.talvibex.ytmusic

import android.app.Application
import com.talvibex.ytmusic.data.NetworkModule
import com.talvibex.ytmusic.data.ServerConfig
import com.talvibex.ytmusic.data.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class YtMusicApp : Application() {

    /**
     * SupervisorJob stops one failed child from cancelling the scope. Nothing here cancels it, so
     * the URL collector runs for the life of the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    lateinit var serverConfig: ServerConfig
        private set
    lateinit var sessionManager: SessionManager
        private set
    lateinit var networkModule: NetworkModule
        private set

    override fun onCreate() {
        super.onCreate()
        serverConfig = ServerConfig(this)
        sessionManager = SessionManager(this)
        // NetworkModule reads tokens from sessionManager, so it must be built after it.
        networkModule = NetworkModule(sessionManager)

        // Keep Retrofit in sync with whatever URL the user enters
        appScope.launch {
            serverConfig.serverUrlFlow.collectLatest { url ->
                if (!url.isNullOrBlank()) networkModule.update(url)
            }
        }
    }
}

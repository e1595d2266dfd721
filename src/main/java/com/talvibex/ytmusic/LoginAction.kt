/*
 * Exposes the view model's login as a plain three-string function, passing server URL, username
 * and password through unchanged.
 */
package com.talvibex.ytmusic

import com.talvibex.ytmusic.ui.AppViewModel

internal class LoginAction(
    private val viewModel: AppViewModel,
) : (String, String, String) -> Unit {

    override fun invoke(serverUrl: String, username: String, password: String) {
        viewModel.login(serverUrl, username, password)
    }
}

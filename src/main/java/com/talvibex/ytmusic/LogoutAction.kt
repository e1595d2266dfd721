/*
 * Wraps the view model's logout as a no-argument function value.
 */
package com.talvibex.ytmusic

import com.talvibex.ytmusic.ui.AppViewModel

internal class LogoutAction(
    private val viewModel: AppViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.logout()
    }
}

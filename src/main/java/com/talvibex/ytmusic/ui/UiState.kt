/*
 * Models a load as in progress, finished with data, or failed with a message.
 */
package com.talvibex.ytmusic.ui

/**
 * Covariant T lets the Nothing-typed Loading and Error objects stand in for a UiState of any type.
 */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}

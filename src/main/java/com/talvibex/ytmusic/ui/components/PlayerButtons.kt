/*
 * Transport buttons shared by the mini player and the now playing screen. Each is an IconButton
 * that only calls its onClick.
 */
package com.talvibex.ytmusic.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Play while paused; while playing, two bars for pause (the core icon set has no pause icon). */
@Composable
fun PlayPauseButton(isPlaying: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        if (isPlaying) {
            // The semantics label gives the drawn bars the accessible name that an icon's
            // description would give.
            Row(Modifier.semantics { contentDescription = "Pause" }, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // LocalContentColor is the color IconButton sets for its content, so the bars
                // match the icons beside them in every theme and enabled state.
                repeat(2) { Box(Modifier.size(5.dp, 16.dp).background(LocalContentColor.current)) }
            }
        } else {
            Icon(Icons.Filled.PlayArrow, "Play")
        }
    }
}

/**
 * Arrows stand in for next and previous; each button only forwards its tap.
 */
@Composable
fun NextButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Filled.KeyboardArrowRight, "Next") }
}

@Composable
fun PreviousButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Filled.KeyboardArrowLeft, "Previous") }
}

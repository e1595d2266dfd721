/*
 * Defines a dark-only Material 3 color scheme built around a red accent and applies it to Compose
 * content through a theme wrapper.
 */
package com.talvibex.ytmusic.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

val AccentRed = Color(0xFFFF3B30)
val BackgroundBlack = Color(0xFF0D0D0D)
val SurfaceDark = Color(0xFF181818)
val SurfaceVariantDark = Color(0xFF262626)
val TextMuted = Color(0xFFA0A0A0)

/**
 * Primary and secondary both use the accent, so tinted controls share one red, while muted gray is
 * used for text drawn on surface-variant backgrounds.
 */
private val DarkColors = darkColorScheme(
    primary = AccentRed,
    onPrimary = Color.White,
    secondary = AccentRed,
    background = BackgroundBlack,
    onBackground = Color.White,
    surface = SurfaceDark,
    onSurface = Color.White,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = TextMuted,
    error = Color(0xFFCF6679),
)

@Composable
fun YtMusicTheme(content: @Composable () -> Unit) {
    // Typography is taken from the current MaterialTheme, so this wrapper changes only the colors.
    MaterialTheme(
        colorScheme = DarkColors,
        typography = MaterialTheme.typography,
        content = content,
    )
}

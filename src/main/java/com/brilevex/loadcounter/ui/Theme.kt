/*
 * Builds a dark Material 3 theme whose primary role is amber and whose background and surface
 * share one near-black color, then applies it to the composable content.
 */
package com.brilevex.loadcounter.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Amber = Color(0xFFFFB300)
val LoadGreen = Color(0xFF2E7D32)
val DangerRed = Color(0xFFC62828)
val Background = Color(0xFF121212)

/**
 * Roles not passed here keep the darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Amber,
    background = Background,
    surface = Background,
)

@Composable
fun LoadCounterTheme(content: @Composable () -> Unit) {
    // Only the color scheme is overridden, so typography and shapes stay at MaterialTheme
    // defaults.
    MaterialTheme(colorScheme = DarkColors, content = content)
}

/*
 * Defines the app's fixed color constants and a light Material 3 color scheme built from them. The
 * theme composable hands this scheme to MaterialTheme, so screens read it through
 * MaterialTheme.colorScheme.
 */
package com.talrato.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val orange600 = Color(0xFFEA580C)
val goldCoin = Color(0xFFF59E0B)
val gray50 = Color(0xFFF9FAFB)
val gray400 = Color(0xFF9CA3AF)
val gray500 = Color(0xFF6B7280)
val danger = Color(0xFFDC2626)
val success = Color(0xFF16A34A)
val redeemYellow = Color(0xFFFDE047)
val TextDim = Color(0xFF6B7280)

/** Dark slate behind the header cards, where the white and yellow texts sit. */
val headerDark = Color(0xFF1F2937)

/**
 * Only these roles are set here; lightColorScheme supplies its own defaults for every other role.
 */
private val colors = lightColorScheme(
    primary = orange600,
    onPrimary = Color.White,
    secondary = goldCoin,
    background = Color(0xFFF3F4F6),
    surface = Color.White,
    surfaceVariant = Color(0xFFE5E7EB),
    error = danger,
)

@Composable
fun Play24Theme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}

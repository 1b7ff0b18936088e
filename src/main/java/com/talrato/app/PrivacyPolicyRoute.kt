/*
 * Shows the privacy policy text taken from the shared settings map, with a built-in fallback, and
 * pops back on request.
 */
package com.talrato.app

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.LegalDocumentScreen

@SuppressLint("ComposableNaming")
internal class PrivacyPolicyRoute(
    private val navController: NavHostController,
    private val settings: State<Map<String, String>>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading settings.value here recomposes the screen when the map changes; a missing
        // "privacy_text" key becomes "" through orEmpty, and that or any whitespace-only value
        // falls back to the default text.
        LegalDocumentScreen(
            title = "Privacy Policy",
            content = settings.value["privacy_text"].orEmpty().ifBlank {
                "We protect your data. Only necessary information is stored for gameplay, wallet, and payments. We do not sell your personal data to third parties."
            },
            onBack = { navController.popBackStack() },
        )
    }
}

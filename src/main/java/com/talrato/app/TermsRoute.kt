/*
 * Shows the terms and conditions text from the shared settings map, with a built-in fallback, and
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
internal class TermsRoute(
    private val navController: NavHostController,
    private val settings: State<Map<String, String>>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading settings.value recomposes on map changes; a missing "terms_text" key becomes ""
        // via orEmpty, and empty or whitespace-only text is replaced by the default.
        LegalDocumentScreen(
            title = "Terms & Conditions",
            content = settings.value["terms_text"].orEmpty().ifBlank {
                "Fair play is required in all tournaments. Coins are for in-app use only. Admin decisions on disputes are final."
            },
            onBack = { navController.popBackStack() },
        )
    }
}

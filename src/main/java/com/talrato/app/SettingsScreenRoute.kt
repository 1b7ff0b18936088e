/*
 * Adapts the settings screen, which takes no view model here, into a destination whose only
 * action, going back, pops the controller's back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.SettingsScreen

internal class SettingsScreenRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        SettingsScreen(
            onNavigateBack = { navController.popBackStack() },
        )
    }
}

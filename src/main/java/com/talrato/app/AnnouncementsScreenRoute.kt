/*
 * Adapts the announcements screen into a navigation destination: it keeps the shared view model
 * and controller, and its composable invoke renders the screen with its back action mapped to
 * popping the back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.AnnouncementsScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class AnnouncementsScreenRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        AnnouncementsScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
        )
    }
}

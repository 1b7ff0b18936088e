/*
 * Shows one hub's games as a navigation destination, reading the hub id from the back-stack
 * entry's arguments; back pops the stack and a match click navigates to the matches route for that
 * game.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.HubGamesScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class HubGamesRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or key becomes an empty string, never null.
        val hubId = backStackEntry.arguments?.getString("hubId").orEmpty()
        HubGamesScreen(
            viewModel = viewModel,
            hubId = hubId,
            onBack = { navController.popBackStack() },
            onMatchClick = { gameId -> navController.navigate(Screen.Matches.createRoute(gameId)) }
        )
    }
}

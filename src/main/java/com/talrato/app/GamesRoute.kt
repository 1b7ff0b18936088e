/*
 * Shows the games screen as a navigation destination and turns each match click into navigation to
 * the matches route built from that game's id, using the view model and controller given to the
 * constructor.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.GamesScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class GamesRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        GamesScreen(viewModel = viewModel, onMatchClick = { gameId ->
            navController.navigate(Screen.Matches.createRoute(gameId))
        })
    }
}

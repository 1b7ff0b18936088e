/*
 * Makes the matches list a navigation destination. It reads the gameId argument and links each
 * screen callback to a route on the shared controller, so clicks open match detail, join, result
 * detail or wallet.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.MatchesScreen
import com.talrato.app.ui.viewmodel.AppViewModel

class MatchesDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Without a gameId argument, the list defaults to "all" rather than an empty string.
        val gameId = backStackEntry.arguments?.getString("gameId") ?: "all"
        MatchesScreen(
            viewModel = viewModel,
            gameId = gameId,
            onMatchClick = { matchId -> navController.navigate(Screen.MatchDetail.createRoute(matchId)) },
            onJoinMatch = { matchId -> navigateToJoin(navController, matchId) },
            onMatchResultClick = { resultMatchId -> navController.navigate(Screen.MatchResultDetail.createRoute(resultMatchId)) },
            onNavigateToWallet = { navController.navigate(Screen.Wallet.route) },
            onBack = { navController.popBackStack() }
        )
    }
}

/*
 * Wraps the leaderboard screen as a navigation destination. The nav graph calls invoke, which
 * renders LeaderboardScreen with the shared view model, turns back into a back-stack pop, and
 * passes the wallet and support actions to the caller's lambdas.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.LeaderboardScreen
import com.talrato.app.ui.viewmodel.AppViewModel

class LeaderboardDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val onNavigateWalletTab: () -> Unit,
    private val onOpenSupport: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LeaderboardScreen(
            viewModel = viewModel,
            isBottomTab = false,
            onBack = { navController.popBackStack() },
            onNavigateToWallet = onNavigateWalletTab,
            onOpenSupport = onOpenSupport
        )
    }
}

/*
 * Shows one match's details, using the matchId route argument. It turns the screen's back, join,
 * wallet and add-money callbacks into steps on the shared NavHostController.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.MatchDetailScreen
import com.talrato.app.ui.viewmodel.AppViewModel

class MatchDetailDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or matchId gives an empty id, so the screen always gets a
        // non-null String.
        val matchId = backStackEntry.arguments?.getString("matchId") ?: ""
        MatchDetailScreen(
            viewModel = viewModel,
            matchId = matchId,
            onBack = { navController.popBackStack() },
            onJoinMatch = { navigateToJoin(navController, matchId) },
            onNavigateToWallet = {
                navController.navigate(Screen.Wallet.route) {
                    // This pops back to Home and saves the popped entries' state, so Wallet sits
                    // just above Home. launchSingleTop then stops a second Wallet stacking on top.
                    popUpTo(Screen.Home.route) { saveState = true }
                    launchSingleTop = true
                }
            },
            onNavigateToAddMoney = { navController.navigate(Screen.AddMoney.route) }
        )
    }
}

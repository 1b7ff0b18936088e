/*
 * Shows the result detail for one match, taking its id from the back-stack entry's matchId
 * argument.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.MatchResultDetailScreen
import com.talrato.app.ui.viewmodel.AppViewModel

class MatchResultDetailDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or matchId is missing, the id falls back to an empty string
        // rather than null.
        val resultMatchId = backStackEntry.arguments?.getString("matchId") ?: ""
        MatchResultDetailScreen(
            viewModel = viewModel,
            matchId = resultMatchId,
            onBack = { navController.popBackStack() }
        )
    }
}

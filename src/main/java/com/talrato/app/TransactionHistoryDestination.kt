/*
 * Hosts the transaction history screen as a navigation destination, passing the shared view model
 * and a remembered back callback that pops the back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.ui.screens.TransactionHistoryScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class TransactionHistoryDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembering keeps the callback identity stable across recompositions for the same
        // controller.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        TransactionHistoryScreen(viewModel, onBack)
    }
}

/*
 * Hosts the wallet screen and wires its three navigation callbacks to routes, plus a support
 * action supplied by the caller. Each navigate call pushes a new entry, so the withdraw, add-money
 * and history destinations come back here by popping the back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.WalletScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class WalletDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val onOpenSupport: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each lambda is remembered per controller, so the screen receives stable callbacks across
        // recompositions.
        val onNavigateToWithdraw = remember(navController) { { navController.navigate(Screen.Withdraw.route) } }
        val onNavigateToAddMoney = remember(navController) { { navController.navigate(Screen.AddMoney.route) } }
        val onNavigateToTransactionHistory = remember(navController) { { navController.navigate(Screen.TransactionHistory.route) } }
        WalletScreen(
            viewModel,
            onNavigateToWithdraw,
            onNavigateToAddMoney,
            onNavigateToTransactionHistory,
            onOpenSupport
        )
    }
}

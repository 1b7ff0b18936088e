/*
 * Hosts the profile screen and turns each of its menu callbacks into an action: most push a fixed
 * Screen route on the shared NavHostController, wallet and support are passed through from the
 * caller, logout goes to the view model, and back pops the stack.
 */
package com.talrato.app

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.ProfileScreen
import com.talrato.app.ui.viewmodel.AppViewModel

/**
 * Holds no state of its own; every action goes through the injected view model, controller or
 * callbacks.
 */
@SuppressLint("ComposableNaming")
internal class ProfileRoute(
    private val viewModel: AppViewModel,
    private val onNavigateWalletTab: () -> Unit,
    private val navController: NavHostController,
    private val onOpenSupport: () -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each navigate call pushes a new entry, so tapping an item twice stacks two copies; only
        // onBack pops.
        ProfileScreen(
            viewModel = viewModel,
            onNavigateWalletTab = onNavigateWalletTab,
            onLeaderboard = { navController.navigate(Screen.Leaderboard.route) },
            onReferral = { navController.navigate(Screen.Referral.route) },
            onSettings = { navController.navigate(Screen.Settings.route) },
            onMyProfile = { navController.navigate(Screen.MyProfile.route) },
            onTransactionHistory = { navController.navigate(Screen.TransactionHistory.route) },
            onSupport = onOpenSupport,
            onPrivacyPolicy = { navController.navigate(Screen.PrivacyPolicy.route) },
            onTerms = { navController.navigate(Screen.TermsConditions.route) },
            onAppDeveloper = { navController.navigate(Screen.AppDeveloper.route) },
            onLogout = { viewModel.logout() },
            onBack = { navController.popBackStack() },
        )
    }
}

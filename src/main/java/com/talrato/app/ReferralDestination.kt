/*
 * Shows the referral screen with the current user's referral code from the view model, plus a back
 * callback that pops the back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.ui.screens.ReferralScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class ReferralDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // collectAsState subscribes to the user state, so this body re-runs whenever the user
        // changes.
        val user = viewModel.currentUser.collectAsState().value
        // With no current user, an empty string is passed on instead of a code.
        val referralCode = user?.referralCode ?: ""
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        ReferralScreen(referralCode, onBack)
    }
}

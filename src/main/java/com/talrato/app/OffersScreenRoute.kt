/*
 * Exposes the offers screen as a destination whose outside effects come from its holder: non-blank
 * links open in an external viewer through the context, and the wallet-tab and support actions are
 * callbacks supplied by the caller and passed straight through.
 */
package com.talrato.app

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.talrato.app.ui.screens.OffersScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class OffersScreenRoute(
    private val viewModel: AppViewModel,
    private val context: Context,
    private val onNavigateWalletTab: () -> Unit,
    private val onOpenSupport: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        OffersScreen(
            viewModel = viewModel,
            onOpenUrl = { url ->
                if (url.isNotBlank()) {
                    // Reached only for non-blank links; blank ones are dropped without any
                    // feedback.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            },
            onNavigateWalletTab = onNavigateWalletTab,
            onOpenSupport = onOpenSupport,
        )
    }
}

/*
 * Turns the home screen's callbacks into app actions: in-app targets push routes built from the
 * shared screen definitions, while social, tutorial and news links open an external viewer through
 * the context. The settings map is held as Compose state and read only when a social link is
 * tapped, so the newest values apply without rebuilding this class. Support handling comes from
 * the caller and is passed on unchanged.
 */
package com.talrato.app

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.HomeScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class HomeScreenRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val settings: State<Map<String, String>>,
    private val context: Context,
    private val onOpenSupport: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each navigation lambda builds its route when clicked; the parameterised routes take the
        // id the screen hands over, so a hub id goes through the hub games route builder.
        HomeScreen(
            viewModel = viewModel,
            onNavigateToGames = {
                navController.navigate(Screen.Games.route)
            },
            onNavigateToHubGames = { hubId ->
                navController.navigate(Screen.HubGames.createRoute(hubId))
            },
            onNavigateToMatches = { gameId ->
                navController.navigate(Screen.Matches.createRoute(gameId))
            },
            onNavigateToWallet = {
                navController.navigate(Screen.Wallet.route)
            },
            onOpenInstagram = { openInstagram(context, settings) },
            onOpenYoutube = { openYoutube(context, settings) },
            onSupportClick = onOpenSupport,
            onOpenMatchDetail = { matchId ->
                navController.navigate(Screen.MatchDetail.createRoute(matchId))
            },
            onOpenTutorial = { url ->
                val safeUrl = if (url.isBlank()) "https://youtube.com/@sample_app" else url
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(safeUrl)))
            },
            onOpenNewsLink = { url ->
                if (url.isNotBlank()) {
                    // A blank news link does nothing, whereas a blank tutorial link above falls
                    // back to a fixed channel address instead.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            },
            onOpenAnnouncements = {
                navController.navigate(Screen.Announcements.route)
            },
            onOpenNotifications = { navController.navigate(Screen.Notifications.route) },
        )
    }

    private fun openInstagram(
        context: Context,
        settings: State<Map<String, String>>,
    ) {
        // Reading value at tap time picks up the latest settings; a missing key gives null,
        // orEmpty turns that into an empty string and ifBlank swaps in the fixed fallback, so a
        // stored value of only spaces also falls back.
        val url = settings.value["instagram_url"].orEmpty().ifBlank { "https://instagram.com/sample_app" }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openYoutube(
        context: Context,
        settings: State<Map<String, String>>,
    ) {
        // Same lookup as the Instagram helper, keyed on the YouTube setting with its own fallback
        // address.
        val url = settings.value["youtube_url"].orEmpty().ifBlank { "https://youtube.com/@sample_app" }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

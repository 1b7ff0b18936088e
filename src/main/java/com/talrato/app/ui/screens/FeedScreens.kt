/*
 * Shows the server's feeds and wraps them into three screens. FeedList asks the view model to load
 * one named feed and reads that feed's items from the shared feeds map under the same name.
 * Announcements and Notifications place it inside ScreenFrame with a back action. Offers places it
 * under the main top bar and is the only caller that passes onOpen, so only offer cards can open
 * links.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.MatchTimeFormatter
import com.talrato.app.ui.components.ClashyMainTopBar
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

/** The server's [feed] (announcements, offers or notifications); an item with a link hands it to [onOpen]. */
@Composable
private fun FeedList(viewModel: AppViewModel, feed: String, icon: ImageVector, emptyTitle: String, onOpen: ((String) -> Unit)? = null) {
    // Keyed on feed, so loading runs when the list first appears and again if the feed name
    // changes, not on every recomposition.
    LaunchedEffect(feed) { viewModel.loadFeed(feed) }
    val feeds by viewModel.feeds.collectAsState()
    // Until the load fills the map there is no entry, so orEmpty gives an empty list and no cards
    // are drawn.
    val items = feeds[feed].orEmpty()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The empty message needs a loaded, empty list. A missing key gives null and shows
        // nothing, while an empty entry shows the message. Example: {} shows a blank page, and
        // {"offers": []} shows "No offers".
        if (feeds[feed]?.isEmpty() == true) MatchEmptyState(icon, emptyTitle, "Check back later.")
        items.forEach { item ->
            val link = item.link.takeIf { onOpen != null && it.isNotBlank() }
            Card(
                Modifier.fillMaxWidth().clickable(enabled = link != null) { onOpen?.invoke(item.link) },
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(Modifier.padding(14.dp)) {
                    Text(item.title, fontWeight = FontWeight.Bold)
                    Text(item.body, fontSize = 14.sp)
                    if (item.date.isNotBlank()) {
                        // Items with a blank date show no date line. Other dates are formatted by
                        // MatchTimeFormatter.formatIndiaDateTime.
                        Text(MatchTimeFormatter.formatIndiaDateTime(item.date), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    if (link != null) Text("Open", color = orange600, fontSize = 13.sp)
                }
            }
        }
    }
}

@Composable
fun AnnouncementsScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    ScreenFrame("Announcements", onBack) { FeedList(viewModel, "announcements", Icons.Filled.Campaign, "No announcements") }
}

@Composable
fun NotificationsScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    ScreenFrame("Notifications", onBack) { FeedList(viewModel, "notifications", Icons.Filled.Notifications, "No notifications") }
}

/** The Offers tab. */
@Composable
fun OffersScreen(viewModel: AppViewModel, onOpenUrl: (String) -> Unit, onNavigateWalletTab: () -> Unit, onOpenSupport: () -> Unit) {
    val user by viewModel.currentUser.collectAsState()
    Column(Modifier.fillMaxSize()) {
        // With no signed-in user, the bar shows "Player" and 0 coins.
        ClashyMainTopBar(user?.username ?: "Player", user?.totalCoins ?: 0.0, onOpenSupport, onNavigateWalletTab)
        Text("Offers", fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 16.dp, top = 12.dp))
        FeedList(viewModel, "offers", Icons.Filled.LocalOffer, "No offers", onOpenUrl)
    }
}

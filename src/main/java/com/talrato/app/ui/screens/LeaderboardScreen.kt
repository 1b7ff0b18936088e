package com.talrato.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.model.LeaderboardEntry
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.headerDark
import com.talrato.app.ui.viewmodel.AppViewModel

/** The server's ranking: the top three on the podium, the rest below in the server's order. */
@Composable
fun LeaderboardScreen(
    viewModel: AppViewModel,
    isBottomTab: Boolean,
    onBack: () -> Unit,
    onNavigateToWallet: () -> Unit,
    onOpenSupport: () -> Unit,
) {
    LaunchedEffect(Unit) { viewModel.loadLeaderboard() }
    val entries by viewModel.leaderboard.collectAsState()
    val user by viewModel.currentUser.collectAsState()
    ScreenFrame("Leaderboard", if (isBottomTab) null else onBack, actions = {
        IconButton(onClick = onOpenSupport) { Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = "Support") }
        IconButton(onClick = onNavigateToWallet) { Icon(Icons.Filled.AccountBalanceWallet, contentDescription = "Wallet") }
    }) {
        LeaderboardContent(entries.take(3), entries.drop(3), user?.username)
    }
}

@Composable
internal fun Top3Podium(top3: List<LeaderboardEntry>) {
    Row(
        Modifier.fillMaxWidth().padding(16.dp).background(headerDark, RoundedCornerShape(16.dp)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        top3.forEach { entry ->
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(listOf("🥇", "🥈", "🥉").getOrElse(entry.rank - 1) { "#${entry.rank}" }, fontSize = 28.sp)
                    Text(entry.username, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text("🪙 ${CoinConfig.formatCoins(entry.winnings)}", color = goldCoin, fontSize = 13.sp)
                }
            }
        }
    }
}

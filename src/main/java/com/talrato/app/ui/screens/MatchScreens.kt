package com.talrato.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.MatchDisplay
import com.talrato.app.data.model.Match
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
internal fun MatchEmptyState(icon: ImageVector, title: String, subtitle: String) {
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(48.dp))
        Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

@Composable
internal fun InfoRow(icon: ImageVector, label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = orange600, modifier = Modifier.size(18.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(start = 8.dp).width(90.dp))
        Text(value, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun CompletedMatchCard(match: Match, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(MatchDisplay.eventWithId(match), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(MatchDisplay.scheduleLabel(match), fontSize = 13.sp)
            match.results.firstOrNull()?.let { Text("🏆 ${it.username}", color = goldCoin, fontWeight = FontWeight.SemiBold) }
            Text("View results", color = orange600, fontSize = 13.sp)
        }
    }
}

/** The user's total coins in a title bar; opens the wallet. */
@Composable
private fun WalletAction(viewModel: AppViewModel, onClick: () -> Unit) {
    val user by viewModel.currentUser.collectAsState()
    TextButton(onClick = onClick) {
        Text("🪙 ${CoinConfig.formatCoins(user?.totalCoins ?: 0.0)}", color = goldCoin)
    }
}

private val matchTabs = listOf("Live", "Upcoming", "Results")

/** A game's matches ("all" for every game) in the tabs 0 live, 1 upcoming, 2 results. */
@Composable
fun MatchesScreen(
    viewModel: AppViewModel,
    gameId: String,
    onMatchClick: (String) -> Unit,
    onJoinMatch: (String) -> Unit,
    onMatchResultClick: (String) -> Unit,
    onNavigateToWallet: () -> Unit,
    onBack: () -> Unit,
) {
    LaunchedEffect(Unit) { viewModel.loadCatalog() }
    val all by viewModel.matches.collectAsState()
    val games by viewModel.games.collectAsState()
    val selectedTab = rememberSaveable { mutableIntStateOf(1) }
    val matches = if (gameId == "all") all else all.filter { it.gameId == gameId }
    val title = games.find { it.id == gameId }?.name ?: "Matches"
    ScreenFrame(title, onBack, actions = { WalletAction(viewModel, onNavigateToWallet) }) {
        TabRow(selectedTabIndex = selectedTab.intValue) {
            matchTabs.forEachIndexed { index, label ->
                Tab(selected = selectedTab.intValue == index, onClick = { selectedTab.intValue = index }, text = { Text(label) })
            }
        }
        MatchesScreenContent(
            gameCompletedMatches = matches.filter { it.status == "completed" },
            onNavigateToMatchResult = onMatchResultClick,
            liveMatches = matches.filter { it.status == "live" },
            onNavigateToMatchDetail = onMatchClick,
            onNavigateToJoin = onJoinMatch,
            upcomingMatches = matches.filter { it.status == "upcoming" },
            selectedTab = selectedTab,
            errorMessage = viewModel.errorMessage.collectAsState(),
        ).Content()
    }
}

@Composable
internal fun matchOf(viewModel: AppViewModel, matchId: String): Match? {
    LaunchedEffect(matchId) { matchId.toIntOrNull()?.let { viewModel.loadMatchDetail(it) } }
    val matches by viewModel.matches.collectAsState()
    return matches.find { it.id == matchId }
}

@Composable
fun MatchDetailScreen(
    viewModel: AppViewModel,
    matchId: String,
    onBack: () -> Unit,
    onJoinMatch: () -> Unit,
    onNavigateToWallet: () -> Unit,
    onNavigateToAddMoney: () -> Unit,
) {
    val match = matchOf(viewModel, matchId)
    ScreenFrame(match?.eventName ?: "Match", onBack, actions = { WalletAction(viewModel, onNavigateToWallet) }) {
        if (match == null) return@ScreenFrame
        val cardColors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(MatchDisplay.eventWithId(match), fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text("${MatchDisplay.entryLabel(match)} · ${MatchDisplay.scheduleLabel(match)}")
            Text("Per kill: ${MatchDisplay.perKillLabel(match)}")
            val progress = if (match.totalPlayers > 0) match.joinedPlayers.toFloat() / match.totalPlayers else 0f
            Card(colors = cardColors) {
                with(MatchInfoCardContent(match, progress, match.totalPlayers - match.joinedPlayers)) { Content() }
            }
            Card(colors = cardColors) {
                with(PrizeDetailsCardContent(match.prizeDetails)) { Content() }
            }
            if (match.status == "upcoming" && match.joinedPlayers < match.totalPlayers) {
                Button(
                    onClick = onJoinMatch,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = orange600),
                ) { Text("Join Match", fontWeight = FontWeight.Bold) }
            }
            OutlinedButton(onClick = onNavigateToAddMoney, modifier = Modifier.fillMaxWidth()) { Text("Add Coins") }
        }
    }
}

/** The winners of a completed match, with their kills and prizes. */
@Composable
fun MatchResultDetailScreen(viewModel: AppViewModel, matchId: String, onBack: () -> Unit) {
    val match = matchOf(viewModel, matchId)
    ScreenFrame(match?.eventName ?: "Results", onBack) {
        if (match == null) return@ScreenFrame
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(MatchDisplay.scheduleLabel(match), color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (match.results.isEmpty()) {
                MatchEmptyState(Icons.Filled.EmojiEvents, "No results yet", "Winners will appear here.")
            }
            match.results.forEach { result ->
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("#${result.rank}", fontWeight = FontWeight.Bold, modifier = Modifier.width(40.dp))
                    Column(Modifier.weight(1f)) {
                        Text(result.username, fontWeight = FontWeight.SemiBold)
                        Text("${result.kills} kills", fontSize = 12.sp)
                    }
                    Text("🪙 ${CoinConfig.formatCoins(result.prize)}", color = goldCoin, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

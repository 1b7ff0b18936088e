package com.talrato.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.MatchDisplay
import com.talrato.app.data.model.Match
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.viewmodel.AppViewModel

/** The match's slots with the server's taken ones; up to MatchDisplay.maxJoinSlots may be chosen. */
@Composable
fun SlotSelectionScreen(viewModel: AppViewModel, matchId: String, onBack: () -> Unit, onNavigateToConfirm: (List<Int>) -> Unit) {
    val match = matchOf(viewModel, matchId)
    val selectedSlots = remember { mutableStateOf(setOf<Int>()) }
    ScreenFrame("Choose your slot", onBack) {
        if (match == null) return@ScreenFrame
        val limit = MatchDisplay.maxJoinSlots(match)
        Text(
            "${MatchDisplay.eventWithId(match)} · pick up to $limit",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(match.totalPlayers) { index ->
                SlotGridItem(index + 1, match.takenSlots.toSet(), selectedSlots, limit, MaterialTheme.colorScheme.surface)
            }
        }
        SlotSelectionConfirmButton(selectedSlots, onNavigateToConfirm)
    }
}

@Composable
fun JoinConfirmScreen(
    viewModel: AppViewModel,
    matchId: String,
    selectedSlots: List<Int>,
    onBack: () -> Unit,
    onAddMoney: () -> Unit,
    onConfirm: (List<Int>, List<String>) -> Unit,
    onNavigateToJoinSlot: () -> Unit,
) {
    val match = matchOf(viewModel, matchId)
    val user = viewModel.currentUser.collectAsState()
    val balance = viewModel.balance.collectAsState()
    val errorMessage = viewModel.errorMessage.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val joined by viewModel.joinedMatchId.collectAsState()
    val sortedSlots = selectedSlots.sorted()
    val playerNames = remember { mutableStateOf(List(sortedSlots.size) { "" }) }
    // A join that went through returns to the slot screen, where the slots now show as taken.
    LaunchedEffect(joined) {
        if (joined == matchId) {
            viewModel.clearJoined()
            onBack()
        }
    }
    ScreenFrame("Confirm Join", onBack) {
        if (match == null) return@ScreenFrame
        val totalWallet = balance.value + (user.value?.winnings ?: 0.0)
        val totalPayable = match.entryFee * sortedSlots.size
        Box(Modifier.weight(1f)) {
            JoinConfirmContent(
                match = match,
                entryFee = match.entryFee,
                slotCount = sortedSlots.size,
                totalPayable = totalPayable,
                needsCoins = totalPayable > totalWallet,
                allNamesValid = playerNames.value.all { it.isNotBlank() },
                sortedSlots = sortedSlots,
                onConfirmJoin = onConfirm,
                playerNames = playerNames,
                totalWallet = totalWallet,
                balance = balance,
                user = user,
                errorMessage = errorMessage,
                onBack = onBack,
                onNavigateToAddCoins = onAddMoney,
                isLoading = isLoading,
            )()
        }
        if (errorMessage.value != null) {
            TextButton(onClick = onNavigateToJoinSlot, modifier = Modifier.fillMaxWidth()) { Text("Choose other slots") }
        }
    }
}

@Composable
internal fun BalancePill(label: String, amount: Double, modifier: Modifier = Modifier) {
    Column(
        modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)).padding(10.dp),
    ) {
        Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("🪙 ${CoinConfig.formatCoins(amount)}", color = goldCoin, fontWeight = FontWeight.Bold)
    }
}

/** One player-name field per chosen slot. */
@Composable
internal fun JoinConfirmSlots(sortedSlots: List<Int>, match: Match, slotCount: Int, playerNames: MutableState<List<String>>) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(match.eventName, fontWeight = FontWeight.Bold, color = Color.Black)
        Text("${match.matchMode} · $slotCount slot${if (slotCount > 1) "s" else ""}", color = Color.DarkGray, fontSize = 13.sp)
        sortedSlots.forEachIndexed { index, slot ->
            OutlinedTextField(
                value = playerNames.value.getOrElse(index) { "" },
                onValueChange = { name -> playerNames.value = playerNames.value.toMutableList().also { it[index] = name } },
                label = { Text("In-game name · slot $slot") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
internal fun JoinConfirmButtonLabel(isLoading: State<Boolean>) {
    if (isLoading.value) {
        CircularProgressIndicator(Modifier.size(22.dp), color = Color.White)
    } else {
        Text("Join Match", fontWeight = FontWeight.Bold)
    }
}

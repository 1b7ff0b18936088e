/*
 * Builds the join-confirmation screen for a match as a scrolling column: the total wallet, three
 * balance pills, the chosen slots with their player names, paid-entry totals, a shortfall warning,
 * any error text, and the action buttons. The caller precomputes fees, totals and the needsCoins
 * and allNamesValid flags, while State holders are read inside invoke so that changes to balance,
 * user, errorMessage or isLoading recompose the screen. Implementing a composable function type
 * lets an instance stand where a composable lambda is expected.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrato.app.data.CoinConfig
import com.talrato.app.data.MatchDisplay
import com.talrato.app.data.model.Match
import com.talrato.app.data.model.User
import com.talrato.app.ui.theme.danger
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.gray50
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.theme.success

/**
 * Plain constructor values are fixed for an instance's life, so new fees, flags or slots require a
 * new instance; the State parameters stay live because their values are read during composition.
 */
internal class JoinConfirmContent(
    private val match: Match,
    private val entryFee: Double,
    private val slotCount: Int,
    private val totalPayable: Double,
    private val needsCoins: Boolean,
    private val allNamesValid: Boolean,
    private val sortedSlots: List<Int>,
    private val onConfirmJoin: (List<Int>, List<String>) -> Unit,
    private val playerNames: MutableState<List<String>>,
    private val totalWallet: Double,
    private val balance: State<Double>,
    private val user: State<User?>,
    private val errorMessage: State<String?>,
    private val onBack: () -> Unit,
    private val onNavigateToAddCoins: () -> Unit,
    private val isLoading: State<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Scroll comes before padding in the modifier chain, so the 16dp padding sits inside the
        // scrolled content and moves with it.
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text("🪙", fontSize = 32.sp)
                Spacer(Modifier.width(8.dp))
                Text(
                    text = CoinConfig.formatCoins(totalWallet),
                    color = goldCoin,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            Spacer(Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                BalancePill("Deposited", balance.value, Modifier.weight(1f))
                // A null user shows 0.0 winnings rather than hiding the pill.
                BalancePill("Winning", user.value?.winnings ?: 0.0, Modifier.weight(1f))
                // The bonus pill is always passed a fixed 0.0, whatever the user's state.
                BalancePill("Bonus", 0.0, Modifier.weight(1f))
            }
            Spacer(Modifier.height(20.dp))
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = gray50), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
                // The same MutableState of names is handed to the slot section, and the confirm
                // button later reads its current value, so both work on a single list.
                JoinConfirmSlots(sortedSlots, match, slotCount, playerNames)
            }
            Spacer(Modifier.height(16.dp))
            // The fee and total lines appear only for paid entries; for other matches the card is
            // followed directly by any warning or error.
            if (MatchDisplay.isPaidEntry(match)) {
                Text("Entry fee per slot: 🪙 ${CoinConfig.formatCoins(entryFee)}", fontSize = 14.sp)
                // The plural suffix is added only when slotCount exceeds 1: 1 gives "1 slot", 3
                // gives "3 slots", and 0 also gives "0 slot".
                Text("Total payable (${slotCount} slot${if (slotCount > 1) "s" else ""}) = 🪙 ${CoinConfig.formatCoins(totalPayable)}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            if (needsCoins) {
                Spacer(Modifier.height(12.dp))
                Text("You don't have sufficient PlayCoin", color = danger, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            // The error line appears only while the message is non-null, and reading value here
            // recomposes the screen when the message changes.
            errorMessage.value?.let { err ->
                Spacer(Modifier.height(8.dp))
                Text(err, color = danger, fontSize = 12.sp)
            }
            Spacer(Modifier.height(24.dp))
            // A shortfall replaces the confirm button with the Cancel and Add Coins pair, so a
            // join cannot be confirmed while needsCoins is true.
            if (needsCoins) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f).height(50.dp), shape = RoundedCornerShape(12.dp)) { Text("Cancel", fontWeight = FontWeight.Bold) }
                    Button(onClick = onNavigateToAddCoins, modifier = Modifier.weight(1f).height(50.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = success)) { Text("Add Coins", fontWeight = FontWeight.Bold) }
                }
            } else {
                // The button is enabled only when every name is valid, no load is running and at
                // least one slot is chosen, which also blocks repeat taps during a request. Names
                // are trimmed before the callback, so " Ann " is sent as "Ann", paired with
                // sortedSlots in order.
                Button(
                    onClick = {
                        val names = playerNames.value.map { it.trim() }
                        onConfirmJoin(sortedSlots, names)
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = allNamesValid && !isLoading.value && sortedSlots.isNotEmpty(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = orange600)
                ) { JoinConfirmButtonLabel(isLoading) }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

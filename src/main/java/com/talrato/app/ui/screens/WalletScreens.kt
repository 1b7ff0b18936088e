/*
 * Draws the wallet screens: the wallet summary, coin packs bought through a payment page, redeem
 * tiers with a bottom sheet, and the transaction list. Each screen reads StateFlows from the
 * shared AppViewModel through collectAsState. Loads and server calls start from LaunchedEffect or
 * click handlers, so the view model owns all data and the screens only redraw when it changes. The
 * total shown is the deposited balance plus the user's winnings, while redeeming shows winnings
 * alone. Adding money runs in a fixed order: create the order, open the payment activity, then
 * verify the payment.
 */
package com.talrato.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.MatchTimeFormatter
import com.talrato.app.data.model.RedeemTierOffer
import com.talrato.app.payment.PaymentWebViewActivity
import com.talrato.app.ui.theme.danger
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.theme.success
import com.talrato.app.ui.viewmodel.AppViewModel

/** The Wallet tab: total, deposited and winning coins, and the ways to add, redeem and see history. */
@Composable
fun WalletScreen(
    viewModel: AppViewModel,
    onNavigateToWithdraw: () -> Unit,
    onNavigateToAddMoney: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onOpenSupport: () -> Unit,
) {
    // LaunchedEffect(Unit) runs once each time the screen enters composition, so the user and
    // balance are re-read on every visit. refreshSession returns without a call when no token is
    // held.
    LaunchedEffect(Unit) { viewModel.refreshSession() }
    val user by viewModel.currentUser.collectAsState()
    val balance by viewModel.balance.collectAsState()
    // A user that is not loaded yet (null) counts as zero winnings, so the totals still render.
    val winnings = user?.winnings ?: 0.0
    ScreenFrame("Wallet", null, actions = {
        IconButton(onClick = onOpenSupport) { Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = "Support") }
    }) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Total coins", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The total is deposited plus winnings. For example, a balance of 40.0 and winnings of
            // 15.5 pass 55.5 to formatCoins.
            Text("🪙 ${CoinConfig.formatCoins(balance + winnings)}", color = goldCoin, fontSize = 32.sp, fontWeight = FontWeight.ExtraBold)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                BalancePill("Deposited", balance, Modifier.weight(1f))
                BalancePill("Winning", winnings, Modifier.weight(1f))
            }
            Button(
                onClick = onNavigateToAddMoney,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = success),
            ) { Text("Add Money") }
            Button(
                onClick = onNavigateToWithdraw,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = orange600),
            ) { Text("Redeem Winnings") }
            OutlinedButton(onClick = onNavigateToTransactionHistory, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.AutoMirrored.Filled.ReceiptLong, contentDescription = null)
                Text("Transaction History", modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * The coin packs. A pack asks the server for an order and opens its payment page; whatever the page
 * reports, the server is asked afterwards whether the order is paid.
 */
@Composable
fun AddMoneyScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val balance by viewModel.balance.collectAsState()
    val error by viewModel.errorMessage.collectAsState()
    // rememberSaveable keeps the order id if the activity is recreated while the payment page is
    // in front, so the result can still be tied to an order. An empty string means no order is
    // pending.
    var pendingOrder by rememberSaveable { mutableStateOf("") }
    val paymentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val orderId = result.data?.getStringExtra(PaymentWebViewActivity.EXTRA_ORDER_ID).orEmpty().ifBlank { pendingOrder }
        // When neither id is available there is nothing to verify, so a blank id skips the call.
        if (orderId.isNotBlank()) viewModel.verifyPayment(orderId)
    }
    ScreenFrame("Add Money", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Deposited: 🪙 ${CoinConfig.formatCoins(balance)}", fontWeight = FontWeight.SemiBold)
            // Shows the view model's latest error, such as a refused order. Each action clears it
            // when it starts, so an old error disappears on the next call.
            error?.let { Text(it, color = danger) }
            CoinConfig.ADD_COIN_PACKS.forEach { coins ->
                OutlinedButton(
                    onClick = {
                        viewModel.createOrder(coins) { url, orderId ->
                            pendingOrder = orderId
                            paymentLauncher.launch(PaymentWebViewActivity.intent(context, url, orderId))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("🪙 $coins coins for ₹$coins") }
            }
        }
    }
}

/** The redeem tiers; a tier opens the redeem sheet, which sends the winnings to a UPI ID. */
@Composable
fun WithdrawScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    // Runs on each entry. Both calls launch their own coroutines, so the session refresh and the
    // tier load run side by side rather than one after the other.
    LaunchedEffect(Unit) {
        viewModel.refreshSession()
        viewModel.loadRedeemTiers()
    }
    val user by viewModel.currentUser.collectAsState()
    val tiers by viewModel.redeemTiers.collectAsState()
    // These are kept as State objects instead of delegated values because they are passed on to
    // WithdrawSheetContent together with the local states below.
    val errorMessage = viewModel.errorMessage.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    // The tier being redeemed. A non-null value keeps the sheet open, and setting it back to null
    // closes it.
    val selectedTier = remember { mutableStateOf<RedeemTierOffer?>(null) }
    val upiId = remember { mutableStateOf("") }
    // Passed to the sheet and read below for the pending message. The message appears only when
    // the coin amount is non-null.
    val lastRedeemCoins = remember { mutableStateOf<Double?>(null) }
    val lastRedeemInr = remember { mutableStateOf<Int?>(null) }
    val winnings = user?.winnings ?: 0.0
    Box(Modifier.fillMaxSize()) {
        ScreenFrame("Redeem", onBack) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Winning coins: 🪙 ${CoinConfig.formatCoins(winnings)}", fontWeight = FontWeight.SemiBold)
                val redeemed = lastRedeemCoins.value
                // Messages show only while the sheet is closed and nothing is loading. When
                // errorMessage is set, the pending line is hidden even if a redeem amount is
                // recorded.
                if (selectedTier.value == null && !isLoading.value) {
                    val error = errorMessage.value
                    if (error != null) {
                        Text(error, color = danger)
                    } else if (redeemed != null) {
                        Text("Redeem of ₹${lastRedeemInr.value} (🪙 ${CoinConfig.formatCoins(redeemed)}) requested; it is pending.", color = success)
                    }
                }
                tiers.forEach { tier ->
                    Card(
                        Modifier.fillMaxWidth().clickable { selectedTier.value = tier },
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    ) {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            // toInt drops any fraction of the payout, so 99.9 would show as ₹99.
                            Text("₹${tier.payoutInr.toInt()} ${tier.method}", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            Text("🪙 ${CoinConfig.formatCoins(tier.coins)}", color = goldCoin)
                        }
                    }
                }
            }
        }
        // Drawn after ScreenFrame inside the same Box, so the scrim and the sheet sit above the
        // list and take its touches.
        if (selectedTier.value != null) {
            // The sheet: a scrim that dismisses it, and the redeem form at the bottom.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable { selectedTier.value = null })
            // Aligned to the bottom of the outer Box, with only the top corners rounded.
            Surface(Modifier.align(Alignment.BottomCenter).fillMaxWidth(), shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)) {
                WithdrawSheetContent(selectedTier, winnings, viewModel, upiId, errorMessage, isLoading, lastRedeemCoins, lastRedeemInr)
            }
        }
    }
}

/** The server's transactions, newest first. */
@Composable
fun TransactionHistoryScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    // Reloaded on each entry. Until the reply arrives, the list shows whatever was loaded last, or
    // nothing.
    LaunchedEffect(Unit) { viewModel.loadTransactions() }
    val transactions by viewModel.transactions.collectAsState()
    ScreenFrame("Transaction History", onBack) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // The empty state also shows while the first load is still running, because the list
            // is empty until then.
            if (transactions.isEmpty()) MatchEmptyState(Icons.AutoMirrored.Filled.ReceiptLong, "No transactions", "Your coin history shows here.")
            transactions.forEach { transaction ->
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(transaction.title, fontWeight = FontWeight.SemiBold)
                        Text(MatchTimeFormatter.formatIndiaDateTime(transaction.createdAt), fontSize = 12.sp)
                    }
                    val amount = transaction.amount
                    Text(
                        (if (amount >= 0) "+" else "−") + "🪙 " + CoinConfig.formatCoins(Math.abs(amount)),
                        color = if (amount >= 0) success else danger,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

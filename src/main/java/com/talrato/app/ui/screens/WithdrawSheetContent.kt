/*
 * Renders the redeem sheet for one chosen tier, showing the payout and coin cost, taking a UPI ID,
 * showing any error and submitting the withdrawal through the view model. The caller owns the
 * selected tier, the UPI text and the last-redeem values, while the error and loading flags come
 * in as read-only State. Confirming records the amount, starts the withdrawal, then clears the
 * tier and the UPI text.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.model.RedeemTierOffer
import com.talrato.app.ui.theme.danger
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
internal fun WithdrawSheetContent(
    selectedTier: MutableState<RedeemTierOffer?>,
    winnings: Double,
    viewModel: AppViewModel,
    upiId: MutableState<String>,
    errorMessage: State<String?>,
    isLoading: State<Boolean>,
    lastRedeemCoins: MutableState<Double?>,
    lastRedeemInr: MutableState<Int?>
) {
    // selectedTier must be non-null whenever this is composed, because the !! throws otherwise.
    val tier = selectedTier.value!!
    val coins = tier.coins
    Column(Modifier.padding(20.dp)) {
        Text(
            text = "Redeem ${tier.payoutInr.toInt()} INR",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "🪙 " + CoinConfig.formatCoins(coins) + " winning coins · UPI",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
        Spacer(Modifier.height(16.dp))
        // Each keystroke is written straight into the caller's upiId, and a blank value keeps the
        // confirm button disabled.
        OutlinedTextField(
            value = upiId.value,
            onValueChange = { upiId.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("UPI ID") },
            placeholder = { Text("yourname@upi") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = true,
            shape = RoundedCornerShape(14.dp)
        )
        // The error block, with its spacer, appears only while errorMessage holds text.
        errorMessage.value?.let { error ->
            Spacer(Modifier.height(8.dp))
            Text(
                text = error,
                color = danger,
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.height(16.dp))
        // Confirm is enabled only with a non-blank UPI ID, coins at or above MIN_REDEEM_COINS, no
        // load running, and coins within winnings, so a tier costing 600 coins stays disabled when
        // winnings is 500. On click, the old error is cleared first and the last-redeem values are
        // saved before selectedTier is nulled, so the amount outlives the sheet. The UPI ID is
        // sent trimmed.
        Button(
            onClick = {
                viewModel.clearError()
                lastRedeemCoins.value = coins
                lastRedeemInr.value = tier.payoutInr.toInt()
                viewModel.withdraw(coins, tier.method, upiId.value.trim())
                selectedTier.value = null
                upiId.value = ""
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = upiId.value.isNotBlank() && coins <= winnings && coins >= CoinConfig.MIN_REDEEM_COINS && !isLoading.value,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = orange600)
        ) {
            // While a load runs, a spinner replaces the label and the button stays disabled, which
            // blocks a double submit.
            if (isLoading.value) {
                CircularProgressIndicator(Modifier.size(22.dp), color = Color.White)
            } else {
                Text("Confirm Redeem", fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

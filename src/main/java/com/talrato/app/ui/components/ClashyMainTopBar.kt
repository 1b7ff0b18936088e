/*
 * Draws the dark header shared by the main tabs: logo, a two-line greeting with the player's name,
 * a help button and a coin pill. The row only displays values and calls back. onSupport and
 * onWallet decide what happens, and CoinConfig.formatCoins turns the total into text. Because
 * background is applied before statusBarsPadding, the dark fill reaches behind the status bar
 * while the content sits below it.
 */
package com.talrato.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.CoinConfig
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.headerDark

/** The tabs' top bar: logo and player name, a support button and the coin total that opens the wallet. */
@Composable
fun ClashyMainTopBar(name: String, totalCoins: Double, onSupport: () -> Unit, onWallet: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(headerDark).statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppLogo(size = 36.dp)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the name column all the width left over, which pushes the help button
        // and coin pill to the right edge.
        Column(Modifier.weight(1f)) {
            Text("Welcome", color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp)
            Text(name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        IconButton(onClick = onSupport) {
            Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = "Support", tint = Color.White)
        }
        // Modifier order matters here. Background comes before clickable, and clickable before
        // padding, so both the rounded tint and the touch area include the 12/6 dp padding around
        // the text.
        Text(
            "🪙 ${CoinConfig.formatCoins(totalCoins)}",
            color = goldCoin,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
                .clickable(onClick = onWallet)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

/*
 * Draws one leaderboard entry as a rounded row: the rank, the username filling the middle, and the
 * winnings formatted by CoinConfig.
 */
package com.talrato.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talrato.app.data.CoinConfig
import com.talrato.app.data.model.LeaderboardEntry
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.orange600

/** One ranked player; the player's own row is tinted. */
@Composable
fun LeaderboardRow(entry: LeaderboardEntry, isMe: Boolean, modifier: Modifier = Modifier) {
    // The 4 dp vertical padding comes before background, so the gap between rows stays untinted,
    // while the 14 dp padding sits inside the tint. isMe picks orange at 15% alpha; otherwise the
    // fill is the theme surface.
    Row(
        modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(
                if (isMe) orange600.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surface,
                RoundedCornerShape(12.dp),
            )
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 44 dp width keeps usernames lined up whether the rank has one digit or three.
        Text("#${entry.rank}", fontWeight = FontWeight.Bold, modifier = Modifier.width(44.dp))
        Text(entry.username, modifier = Modifier.weight(1f))
        Text("🪙 ${CoinConfig.formatCoins(entry.winnings)}", color = goldCoin, fontWeight = FontWeight.Bold)
    }
}

/*
 * Shows a leaderboard as one scrolling lazy list: a podium item for top3, a fixed "OTHERS" label,
 * then one row per entry in rest. The caller splits and orders the entries beforehand, and this
 * code keeps that order.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.model.LeaderboardEntry
import com.talrato.app.ui.components.LeaderboardRow
import com.talrato.app.ui.theme.TextDim

@Composable
internal fun LeaderboardContent(top3: List<LeaderboardEntry>, rest: List<LeaderboardEntry>, myUsername: String?) {
    // The 100dp bottom padding leaves empty space below the last row.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 100.dp)) {
        // Top-3 podium
        item { Top3Podium(top3) }

        // Section header for the remaining entries
        item {
            Text(
                text       = "OTHERS",
                style      = MaterialTheme.typography.labelSmall,
                color      = TextDim,
                letterSpacing = 2.sp,
                modifier   = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
            )
        }

        itemsIndexed(rest) { i, entry ->
            val isMe = entry.username == myUsername
            LeaderboardRow(
                entry    = entry,
                isMe     = isMe,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
    }
}

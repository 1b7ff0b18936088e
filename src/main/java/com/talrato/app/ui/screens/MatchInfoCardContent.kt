/*
 * Renders a match card body: labelled rows for game, mode, map and slots, then a progress bar and
 * a remaining-spots caption. Row text comes from the match, while the bar fill and the caption
 * come from the separately passed progress and slotsLeft.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.model.Match

@Suppress("FunctionName")
class MatchInfoCardContent(
    private val match: Match,
    private val progress: Float,
    private val slotsLeft: Int,
) {
    /**
     * As a member extension on ColumnScope, it must be called inside a column scope with this
     * instance as receiver, for example with(card) { Content() }.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(14.dp)) {
            InfoRow(Icons.Filled.SportsEsports, "Game", match.gameName)
            InfoRow(Icons.Filled.People, "Mode", match.matchMode)
            // An empty map type shows "TBD".
            InfoRow(Icons.Filled.Map, "Map", match.mapType.ifEmpty { "TBD" })
            // For example, 6 joined of 10 total gives "6/10".
            InfoRow(Icons.Filled.Groups, "Slots", "${match.joinedPlayers}/${match.totalPlayers}")
            // Passed as a lambda so the bar reads progress when drawing; the expected range is 0
            // to 1.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = Color(0xFF84CC16),
            )
            // A slotsLeft of 3 gives "3 spots left"; zero or below gives "Match full".
            Text(
                if (slotsLeft > 0) "$slotsLeft spots left" else "Match full",
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

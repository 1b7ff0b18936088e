/*
 * Renders one match as a tappable card. MatchDisplay builds the title, subtitle, schedule,
 * per-kill and entry labels, and the card itself only decides whether to offer Join. Taps on the
 * card go to onClick, and taps on the button go to onJoin, since the inner Button takes its own
 * clicks.
 */
package com.talrato.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.MatchDisplay
import com.talrato.app.data.model.Match
import com.talrato.app.ui.theme.orange600

/** A live or upcoming match; the card opens its detail, the button joins. A full match has no Join. */
@Composable
fun MatchCard(match: Match, onClick: () -> Unit, onJoin: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(MatchDisplay.eventWithId(match), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(MatchDisplay.modeSubtitle(match), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(MatchDisplay.scheduleLabel(match), fontSize = 13.sp)
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Per kill: ${MatchDisplay.perKillLabel(match)}", fontSize = 12.sp)
                    // Both counts are shown raw as the server sent them.
                    Text("${match.joinedPlayers}/${match.totalPlayers} joined", fontSize = 12.sp)
                }
                // Join appears only when status is exactly "upcoming" and a seat remains. For
                // example, 99/100 shows it and 100/100 hides it; live and completed matches never
                // show it.
                if (match.status == "upcoming" && match.joinedPlayers < match.totalPlayers) {
                    Button(onClick = onJoin, colors = ButtonDefaults.buttonColors(containerColor = orange600)) {
                        Text(MatchDisplay.entryLabel(match) + " · Join")
                    }
                }
            }
        }
    }
}

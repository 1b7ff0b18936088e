/*
 * Renders a prize details card body: a bold heading followed by one text line per entry in
 * prizeDetailLines, in list order. An empty list leaves only the heading and its spacer.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("FunctionName")
class PrizeDetailsCardContent(private val prizeDetailLines: List<String>) {
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(14.dp)) {
            Text("Prize Details", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            // Each entry gets 3 dp above and below, so neighbouring lines sit 6 dp apart.
            for (line in prizeDetailLines) {
                Text(line, fontSize = 13.sp, lineHeight = 18.sp, modifier = Modifier.padding(vertical = 3.dp))
            }
        }
    }
}

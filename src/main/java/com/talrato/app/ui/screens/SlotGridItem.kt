/*
 * Renders one numbered slot cell inside a lazy grid and lets the user toggle it in or out of a
 * shared selection. Its look comes from two sets: the read-only set of taken slots and the mutable
 * set of selected slots. Taps write a new set into the MutableState, so any composable reading
 * that state recomposes. Taken slots are greyed out, ignore taps, and show a checked checkbox.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.ui.theme.gray400
import com.talrato.app.ui.theme.gray500
import com.talrato.app.ui.theme.orange600

@Composable
internal fun LazyGridItemScope.SlotGridItem(
    entry: Int,
    takenSlots: Set<Int>,
    selectedSlots: MutableState<Set<Int>>,
    maxSelectionCount: Int,
    slotSurface: androidx.compose.ui.graphics.Color
) {
    // Taken wins over selected in each when below, so a slot found in both sets is drawn and
    // handled as taken.
    val taken = entry in takenSlots
    val selected = entry in selectedSlots.value

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(
                when {
                    taken -> gray500.copy(alpha = 0.15f)
                    selected -> orange600.copy(alpha = 0.18f)
                    else -> slotSurface
                }
            )
            .border(
                width = 1.dp,
                color = when {
                    taken -> gray500.copy(alpha = 0.4f)
                    selected -> orange600
                    else -> MaterialTheme.colorScheme.outlineVariant
                },
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(enabled = !taken) {
                // A tap on a selected slot removes it. Otherwise the slot is added only while the
                // set is below maxSelectionCount.
                selectedSlots.value = if (selected) {
                    selectedSlots.value - entry
                } else when {
                    selectedSlots.value.size < maxSelectionCount -> selectedSlots.value + entry
                    // With a limit of one, a new tap replaces the current pick, so {3} becomes
                    // {7}. With a larger limit, a full set stays unchanged and extra taps do
                    // nothing. A limit of zero or less never adds anything.
                    maxSelectionCount == 1 -> setOf(entry)
                    else -> selectedSlots.value
                }
            }
            .padding(horizontal = 6.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = entry.toString(),
            modifier = Modifier.weight(1f),
            color = if (taken) gray400 else MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The checkbox is only a display: onCheckedChange is null and enabled is false, so the
        // row's clickable handles every tap. disabledCheckedColor is set because the disabled look
        // is what gets drawn.
        Checkbox(
            checked = taken || selected,
            onCheckedChange = null,
            modifier = Modifier.size(20.dp),
            enabled = false,
            colors = CheckboxDefaults.colors(
                checkedColor = if (taken) gray400 else orange600,
                disabledCheckedColor = if (taken) gray400 else orange600
            )
        )
    }
}

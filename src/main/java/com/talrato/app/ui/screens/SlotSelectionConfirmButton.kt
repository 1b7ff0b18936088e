/*
 * Shows a full-width bottom button that passes the current slot selection to a callback as an
 * ascending list. It only reads the shared MutableState and never clears it, so resetting the
 * selection after confirming is up to the caller.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.ui.theme.orange600

@Composable
internal fun SlotSelectionConfirmButton(
    selectedSlots: MutableState<Set<Int>>,
    onSlotsSelected: (List<Int>) -> Unit
) {
    // An empty selection disables the button, so the callback never receives an empty list.
    val canConfirm = selectedSlots.value.isNotEmpty()
    Button(
        onClick = {
            if (selectedSlots.value.isNotEmpty()) {
                // The empty check is repeated when the click fires. Sorting turns the unordered
                // set into a list: {12, 3, 7} is passed as [3, 7, 12].
                onSlotsSelected(selectedSlots.value.sorted())
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .height(52.dp),
        enabled = canConfirm,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = orange600)
    ) {
        // The label shows a prompt while nothing is selected. Otherwise it shows the selection
        // size after a separator, so three slots end in "· 3".
        Text(
            text = if (selectedSlots.value.isEmpty()) "Выберите слот"
            else "Подтвердить · ${selectedSlots.value.size}",
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
    }
}

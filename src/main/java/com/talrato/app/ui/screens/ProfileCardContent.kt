/*
 * Draws the profile header card from the shared User? state, read while composing, so the card
 * follows changes to that state. Inside a centred Column it stacks the logo, the username with an
 * optional verified badge, and an optional ID line. A null user shows "Player" with no badge and
 * no ID.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.data.model.User
import com.talrato.app.ui.components.AppLogo
import com.talrato.app.ui.theme.goldCoin
import com.talrato.app.ui.theme.redeemYellow

/**
 * Cartão do topo: logo da plataforma, nome e ID do usuário.
 */
class ProfileCardContent(
    private val userState: State<User?>,
) {
    /**
     * As a member extension on ColumnScope, it can only be called inside a Column with this
     * instance in scope, for example with(card) { Content() }.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppLogo(size = 100.dp)
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only a null user or null username falls back to "Player"; an empty username
                // shows as empty text.
                Text(
                    text = userState.value?.username ?: "Player",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // Comparing with true treats a null user or a null flag as unverified, so the
                // badge is hidden.
                if (userState.value?.isVerified == true) {
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        Icons.Filled.Verified,
                        contentDescription = null,
                        tint = goldCoin,
                        modifier = Modifier.size(22.dp)
                    )
                }
            }
            // userCode wins when it is not blank, otherwise id is used; for example, userCode ""
            // and id "42" gives "ID: 42", and if both are blank uid is null.
            val uid = userState.value?.userCode?.takeIf { it.isNotBlank() }
                ?: userState.value?.id?.takeIf { it.isNotBlank() }
            // When no usable ID exists, both the spacer and the label are skipped, so no bare
            // "ID:" row appears.
            if (!uid.isNullOrBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "ID: $uid",
                    color = redeemYellow,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

package com.talrato.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talrato.app.data.model.User
import com.talrato.app.ui.components.ClashyMainTopBar

/**
 * Barra superior da aba Perfil com [ClashyMainTopBar]: nome do usuário, coins,
 * suporte e carteira.
 */
class ProfileTopBar(
    private val totalCoins: Double,
    private val onNavigateToSupport: () -> Unit,
    private val onNavigateToWallet: () -> Unit,
    private val userState: State<User?>,
) {
    @Composable
    fun Content() {
        // Falls back to "Player" only when the user or the username is null. An empty username is
        // passed through as is, the same rule the profile card uses.
        val name = userState.value?.username ?: "Player"
        ClashyMainTopBar(
            name,
            totalCoins,
            onNavigateToSupport,
            onNavigateToWallet,
        )
    }
}

package com.talrato.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.BuildConfig
import com.talrato.app.data.model.AppDeveloperInfo
import com.talrato.app.ui.theme.headerDark
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
internal fun ProfileMenuItem(icon: ImageVector, title: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = orange600)
        Text(title, modifier = Modifier.weight(1f).padding(start = 14.dp))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
    }
}

@Composable
private fun MenuCard(content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) { content() }
}

/** The Profile tab. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ProfileScreen(
    viewModel: AppViewModel,
    onNavigateWalletTab: () -> Unit,
    onLeaderboard: () -> Unit,
    onReferral: () -> Unit,
    onSettings: () -> Unit,
    onMyProfile: () -> Unit,
    onTransactionHistory: () -> Unit,
    onSupport: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onTerms: () -> Unit,
    onAppDeveloper: () -> Unit,
    onLogout: () -> Unit,
    onBack: () -> Unit,
) {
    val userState = viewModel.currentUser.collectAsState()
    val developerInfo by viewModel.developerInfo.collectAsState()
    val user = userState.value
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState())) {
        ProfileTopBar(user?.totalCoins ?: 0.0, onSupport, onNavigateWalletTab, userState).Content()
        Column(Modifier.fillMaxWidth().background(headerDark)) {
            with(ProfileCardContent(userState)) { Content() }
        }
        MenuCard {
            ProfileMenuColumn(onMyProfile, onPrivacyPolicy, onTerms, onAppDeveloper, developerInfo)
        }
        MenuCard {
            Column {
                ProfileMenuItem(Icons.Filled.Leaderboard, "Leaderboard", onLeaderboard)
                ProfileMenuItem(Icons.Filled.CardGiftcard, "Refer & Earn", onReferral)
                ProfileMenuItem(Icons.AutoMirrored.Filled.ReceiptLong, "Transaction History", onTransactionHistory)
                ProfileMenuItem(Icons.Filled.Settings, "Settings", onSettings)
                ProfileMenuItem(Icons.AutoMirrored.Filled.HelpOutline, "Support", onSupport)
                HorizontalDivider()
                ProfileMenuItem(Icons.AutoMirrored.Filled.ExitToApp, "Logout", onLogout)
            }
        }
    }
}

/** The signed-in user's details, read again from the server. */
@Composable
fun MyProfileScreen(viewModel: AppViewModel, onNavigateBack: () -> Unit) {
    LaunchedEffect(Unit) { viewModel.refreshSession() }
    val user by viewModel.currentUser.collectAsState()
    ScreenFrame("My Profile", onNavigateBack) {
        Column(Modifier.padding(16.dp)) {
            InfoRow(Icons.Filled.Person, "Username", user?.username.orEmpty())
            InfoRow(Icons.Filled.Phone, "Phone", user?.phone.orEmpty())
            InfoRow(Icons.Filled.Badge, "Player ID", user?.userCode.orEmpty())
            InfoRow(Icons.Filled.Verified, "Verified", if (user?.isVerified == true) "Yes" else "No")
            InfoRow(Icons.Filled.CardGiftcard, "Referral", user?.referralCode.orEmpty())
        }
    }
}

@Composable
fun SettingsScreen(onNavigateBack: () -> Unit) {
    ScreenFrame("Settings", onNavigateBack) {
        Column(Modifier.padding(16.dp)) {
            InfoRow(Icons.Filled.Info, "Version", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
            InfoRow(Icons.Filled.Badge, "App ID", BuildConfig.APPLICATION_ID)
        }
    }
}

/** The user's referral code, to copy or to share. */
@Composable
fun ReferralScreen(referralCode: String, onBack: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    var copied by remember { mutableStateOf(false) }
    ScreenFrame("Refer & Earn", onBack) {
        Column(
            Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Your referral code", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(referralCode.ifBlank { "—" }, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
            Button(
                onClick = {
                    clipboard.setText(AnnotatedString(referralCode))
                    copied = true
                },
                enabled = referralCode.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = orange600),
            ) { Text(if (copied) "Copied" else "Copy Code") }
            OutlinedButton(
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Join me on Play24 with my code $referralCode")
                    runCatching { context.startActivity(Intent.createChooser(send, "Share code")) }
                },
                enabled = referralCode.isNotBlank(),
            ) { Text("Share") }
        }
    }
}

@Composable
fun LegalDocumentScreen(title: String, content: String, onBack: () -> Unit) {
    ScreenFrame(title, onBack) {
        Text(content, lineHeight = 22.sp, modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp))
    }
}

@Composable
fun AppDeveloperScreen(info: AppDeveloperInfo, onBack: () -> Unit) {
    ScreenFrame("App Developer", onBack) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(info.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(info.text)
            if (info.contact.isNotBlank()) Text(info.contact, color = orange600)
        }
    }
}

package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talrato.app.data.model.Challenge
import com.talrato.app.data.model.User
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
private fun ChallengesList(
    filtered: List<Challenge>,
    userState: State<User?>,
    viewModel: AppViewModel
) {
    // The list-building lambda is remembered so LazyColumn receives the same content instance
    // across recompositions while filtered, userState and viewModel are unchanged; a fresh lambda
    // each time would make it rebuild its item content.
    val content = remember(filtered, userState, viewModel) {
        val lambda: LazyListScope.() -> Unit = {
            items(filtered) { challenge ->
                val uid = userState.value?.uid
                // The status text is recomputed only when participants, end date or the current
                // uid change.
                val status = remember(challenge.participantIds, challenge.endDate, uid) {
                    getChallengeStatusText(challenge, uid)
                }
                ChallengeCard(
                    challenge = challenge,
                    status = status,
                    onClick = { viewModel.openChallenge(challenge) }
                )
            }
            if (filtered.isEmpty()) {
                item { Text("Brak zawodów", color = Color.White.copy(0.72f)) }
            }
        }
        lambda
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

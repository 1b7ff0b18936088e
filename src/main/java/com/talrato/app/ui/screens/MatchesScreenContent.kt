/*
 * Shows one of three match lists, chosen by the shared selected-tab state, or an empty-state panel
 * when the chosen list has no entries. The caller supplies the three lists, the tab and error
 * states, and three navigation callbacks. Content reads selectedTab.intValue, and reads
 * errorMessage.value only for an empty upcoming list, so Compose redraws it when those values
 * change. Each card hands its match id back through a callback and does no navigation itself.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talrato.app.data.model.Match
import com.talrato.app.ui.components.MatchCard

/**
 * Only selectedTab and errorMessage are Compose state here; the three lists are used as given, so
 * what they contain is up to whoever builds this instance.
 */
class MatchesScreenContent(
    private val gameCompletedMatches: List<Match>,
    private val onNavigateToMatchResult: (String) -> Unit,
    private val liveMatches: List<Match>,
    private val onNavigateToMatchDetail: (String) -> Unit,
    private val onNavigateToJoin: (String) -> Unit,
    private val upcomingMatches: List<Match>,
    private val selectedTab: MutableIntState,
    private val errorMessage: State<String?>,
) {
    @Composable
    fun Content() {
        // Tab 0 shows live matches, tab 2 shows results, any other tab shows upcoming matches.
        when (selectedTab.intValue) {
            0 -> {
                // An empty live list shows a sensors icon panel instead of a list.
                if (liveMatches.isEmpty()) {
                    MatchEmptyState(
                        icon = Icons.Filled.Sensors,
                        title = "No live matches",
                        subtitle = "When admin starts a match, it will show here."
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // No key is given here, unlike the results list, so Compose tracks each
                        // item by its position. A reordered list therefore reuses item state by
                        // index, not by match.
                        items(liveMatches.size) { index ->
                            val match = liveMatches[index]
                            // Tapping the card opens the match detail, and the join action opens
                            // the join flow, each with this match's id.
                            MatchCard(
                                match = match,
                                onClick = { onNavigateToMatchDetail(match.id) },
                                onJoin = { onNavigateToJoin(match.id) }
                            )
                        }
                    }
                }
            }

            2 -> {
                if (gameCompletedMatches.isEmpty()) {
                    MatchEmptyState(
                        icon = Icons.Filled.EmojiEvents,
                        title = "No results yet",
                        subtitle = "Completed match winners will appear here."
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Items are keyed by match id, so ids must be unique within
                        // gameCompletedMatches. LazyColumn rejects duplicate keys, and keyed items
                        // keep their state when the list reorders.
                        items(
                            count = gameCompletedMatches.size,
                            key = { index -> gameCompletedMatches[index].id }
                        ) { index ->
                            val match = gameCompletedMatches[index]
                            // Completed matches open the result screen rather than the detail
                            // screen and offer no join action.
                            CompletedMatchCard(
                                match = match,
                                onClick = { onNavigateToMatchResult(match.id) }
                            )
                        }
                    }
                }
            }

            else -> {
                if (upcomingMatches.isEmpty()) {
                    // When errorMessage holds a string, it replaces the default subtitle. Only
                    // this empty upcoming panel ever shows the error.
                    MatchEmptyState(
                        icon = Icons.Filled.Schedule,
                        title = "No upcoming matches",
                        subtitle = errorMessage.value ?: "New tournaments will be listed soon."
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Upcoming cards behave like live cards, with the same detail and join
                        // callbacks.
                        items(upcomingMatches.size) { index ->
                            val match = upcomingMatches[index]
                            MatchCard(
                                match = match,
                                onClick = { onNavigateToMatchDetail(match.id) },
                                onJoin = { onNavigateToJoin(match.id) }
                            )
                        }
                    }
                }
            }
        }
    }
}

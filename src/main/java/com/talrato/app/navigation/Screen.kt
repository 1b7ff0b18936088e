/*
 * Names every navigation route as a string. Plain objects carry a fixed route. Objects with a
 * {placeholder} carry the pattern the NavHost registers, and their createRoute fills it with a
 * real value for navigate. Each pattern and its createRoute must stay in step, or the built string
 * matches no destination.
 */
package com.talrato.app.navigation

/**
 * Every destination of the app's NavHost. Routes with arguments build their concrete route with
 * createRoute.
 */
sealed class Screen(val route: String) {
    data object Welcome : Screen("welcome")
    data object Login : Screen("login")
    data object Register : Screen("register")
    data object Home : Screen("home")
    data object Offers : Screen("offers")
    data object Announcements : Screen("announcements")
    data object Games : Screen("games")
    /**
     * Example: createRoute("h1") gives "hub_games/h1", which the pattern matches with hubId =
     * "h1". Values are inserted without encoding.
     */
    data object HubGames : Screen("hub_games/{hubId}") {
        fun createRoute(hubId: String) = "hub_games/$hubId"
    }
    data object JoinSlot : Screen("join_slot/{matchId}") {
        fun createRoute(matchId: String) = "join_slot/$matchId"
    }
    /**
     * Example: match "m9" with slots [2, 5] gives "join_confirm/m9/2,5".
     */
    data object JoinConfirm : Screen("join_confirm/{matchId}/{slots}") {
        // The slots are joined with commas; JoinConfirmDestination splits them again.
        fun createRoute(matchId: String, slots: List<Int>) = "join_confirm/$matchId/${slots.joinToString(",")}"
    }
    data object Matches : Screen("matches/{gameId}") {
        fun createRoute(gameId: String) = "matches/$gameId"
    }
    data object MatchResultDetail : Screen("match_result/{matchId}") {
        fun createRoute(matchId: String) = "match_result/$matchId"
    }
    data object MatchDetail : Screen("match_detail/{matchId}") {
        fun createRoute(matchId: String) = "match_detail/$matchId"
    }
    data object Leaderboard : Screen("leaderboard")
    data object Profile : Screen("profile")
    data object PrivacyPolicy : Screen("privacy_policy")
    data object TermsConditions : Screen("terms_conditions")
    data object AppDeveloper : Screen("app_developer")
    data object Wallet : Screen("wallet")
    data object AddMoney : Screen("add_money")
    data object Withdraw : Screen("withdraw")
    data object TransactionHistory : Screen("transaction_history")
    data object Notifications : Screen("notifications")
    data object Referral : Screen("referral")
    data object Settings : Screen("settings")
    data object MyProfile : Screen("my_profile")
}

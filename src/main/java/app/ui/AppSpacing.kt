package app.ui

import androidx.compose.ui.unit.dp

// Spacing shared by the screens: Screen is the inset of a card's content from its edges
// (the fleet unit card, DashboardScreen.UnitList).
object AppSpacing {
    val Screen = 16.dp
}

package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The app's fixed measures. */
object Dimens {
    /** Side padding of a screen's content. */
    val screenPadding: Dp = 20.dp

    /** Start inset of a divider between rows: past a row's icon, under its text. */
    val rowInset: Dp = 56.dp

    /** Start inset of a section nested under a form's row (a dialog's second part). */
    val contentIndent: Dp = 16.dp

    /** Vertical padding of a row in a list (a time-off or closure row). */
    val itemSpacing: Dp = 8.dp

    /** Start inset of the line between a screen's sections. */
    val sectionSpacing: Dp = 24.dp

    /** The avatar at the top of the account screen. */
    val avatarSize: Dp = 88.dp
}

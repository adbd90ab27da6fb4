/*
 * Builds the account screen as one Composable: a scrolling column with a back button, a profile
 * header taken from AppHub.currentUser, and a list of setting rows, followed by dialogs and sheets
 * placed outside the column. Most rows read their values straight from AppHub during composition
 * and write back through AppHub calls or the navigation callbacks passed in. Remembered local
 * flags decide which overlay is visible: a row or button sets its flag to true and the overlay's
 * dismiss action sets it back to false. A picked photo goes from the picker into previewUri, which
 * then shows the preview.
 */
package app.ui

import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub

/**
 * The callbacks are only handed to controls: onOpenSettings serves both the Settings row and the
 * invite row, while onBack, onOpenSupport, onOpenDevices and onOpenEsims each go to a single
 * control.
 */
@Composable
fun AccountScreen(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenDevices: () -> Unit,
    onOpenEsims: () -> Unit
) {
    val theme = AppColors.current
    // Read once per composition; when it is null the whole profile header block is skipped, but
    // every row below still renders.
    var user = AppHub.currentUser
    val context = LocalContext.current
    // These flags use remember rather than rememberSaveable, so an open dialog or sheet survives
    // recomposition but not recreation of the activity.
    var showStatusEditor by remember { mutableStateOf(false) }
    var showQuietEditor by remember { mutableStateOf(false) }
    var showSignOutAlert by remember { mutableStateOf(false) }
    var showPhotoActions by remember { mutableStateOf(false) }
    // Non-null while a picked image waits in the preview; set by the picker callback and cleared
    // by either preview action.
    var previewUri by remember { mutableStateOf<Uri?>(null) }
    // The callback only stores what the picker returns in previewUri, and that value is what opens
    // PhotoPreview further down.
    val photoPicker = StringResources.rememberPickerLauncher(PermissionLauncher(allowsMultiple = false, selectionLimit = 1)) {
        previewUri = it
    }
    val amber = Color(0xFFFFB020)
    val slate = Color(0xFF5A6068)
    // Background is applied before statusBarsPadding and verticalScroll, so the colour fills
    // behind the status bar while the scrolling content starts below it.
    Column(modifier = Modifier.fillMaxSize().background(theme.bg).statusBarsPadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier.fillMaxWidth()) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = theme.text)
            }
        }
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The header, name, username, role and quote appear only when currentUser is non-null.
            user?.let { profile ->
                Box(contentAlignment = Alignment.BottomEnd) {
                    // Tapping the avatar opens the photo actions sheet; profile.id is passed as
                    // the seed next to the display name and colour.
                    ProfileHeader(title = profile.displayName, colorHex = profile.avatarColor, size = AppColors.dimens.avatarSize, image = AppHub.getPresence(), isAdmin = AppHub.isAdmin, onClick = { showPhotoActions = true }, seed = profile.id)
                    // Camera badge over the avatar's bottom-right corner
                    Box(modifier = Modifier
                        .size(30.dp)
                        .background(theme.accent, CircleShape)
                        .border(2.dp, theme.bg, CircleShape), contentAlignment = Alignment.Center) {
                        Icon(StringResources.photoIcon(), contentDescription = "Change photo", modifier = Modifier.size(16.dp), tint = theme.onAccent)
                    }
                }
                Spacer(modifier = Modifier.height(14.dp))
                Text(text = profile.displayName, color = theme.text, style = AppTypography.headlineSmall)
                Text(text = "@${profile.username}", color = theme.textSec, style = AppTypography.bodyMedium)
                // Administrator wins over membership; a member sees the organisation name, or
                // "Member" when that name is null, and a user with no organisation gets no role
                // line at all.
                val roleLabel = if (AppHub.isAdmin) "Administrator" else if (AppHub.org != null) AppHub.org?.name ?: "Member" else null
                if (roleLabel != null) {
                    Text(text = roleLabel, color = theme.accent, style = AppTypography.labelMedium)
                }
                // Reads AppHub.currentUser again rather than profile; a null, empty or
                // whitespace-only status hides both the quote and its spacer.
                val quote = AppHub.currentUser?.statusMessage?.takeIf { it.isNotBlank() }
                if (quote != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(text = "“$quote”", color = theme.textDim, style = AppTypography.bodySmall)
                }
            }
        }
        SectionDivider()
        // The switch and the subtitle both read AppHub.isSilenced, and toggling only calls
        // setSilenced, so what is shown follows whatever AppHub reports on the next composition.
        SettingRow(
            title = "Silence messages",
            subtitle = if (AppHub.isSilenced) "Nothing will play" else "Off",
            icon = { Icon(Icons.Default.Notifications, contentDescription = null, tint = theme.textSec) },
            trailing = { Switch(checked = AppHub.isSilenced, onCheckedChange = { AppHub.setSilenced(it) }) }
        )
        SectionDivider(AppColors.dimens.rowInset)
        // Days are numbered 1 to 7 here, with 1–5 counted as weekdays and 6–7 as the weekend.
        val schedule = AppHub.quietSchedule.value
        // A disabled schedule shows just "Off", whatever its days and times.
        val quietValue = if (!schedule.enabled) "Off" else {
            // The first matching case wins, so a full set reads "Every day". Any other set is
            // sorted and mapped through dayLabels at index day − 1, so days {5, 1, 3} become the
            // labels at indices 0, 2 and 4, joined by commas.
            val daysLabel = when {
                schedule.days.size == 7 -> "Every day"
                schedule.days == setOf(1, 2, 3, 4, 5) -> "Weekdays"
                schedule.days == setOf(6, 7) -> "Weekends"
                schedule.days.isEmpty() -> "No days"
                else -> schedule.days.sorted().joinToString(", ") { dayLabels[it - 1] }
            }
            "${formatTime(schedule.startMin)} – ${formatTime(schedule.endMin)}, $daysLabel"
        }
        SettingRow(
            title = "Schedule",
            subtitle = quietValue,
            icon = { Icon(Icons.Default.DateRange, contentDescription = null, tint = amber) },
            onClick = { showQuietEditor = true }
        )
        SectionDivider(AppColors.dimens.rowInset)
        // presence is fetched twice, once for the title and once for the description shown after
        // the dot.
        SettingRow(
            title = "Status",
            subtitle = "${statusTitle(AppHub.getPresence())} · ${statusDescription(AppHub.getPresence())}",
            icon = { Icon(Icons.Default.Face, contentDescription = null) },
            onClick = { showStatusEditor = true }
        )
        SectionDivider(AppColors.dimens.rowInset)
        SettingRow(
            title = "Accounts",
            subtitle = "Signed-in devices",
            icon = { Icon(Icons.Default.AccountCircle, contentDescription = null, tint = theme.textSec) },
            onClick = onOpenDevices
        )
        SectionDivider(AppColors.dimens.rowInset)
        // IconRowContent (variant 0, Helpers.IconTextRow) draws this row.
        IconRowContent(Icons.Default.Phone, "Data eSIMs", "Plans your organisation issued you", onOpenEsims, 0).invoke(androidx.compose.runtime.currentComposer, 0)
        SectionDivider(AppColors.dimens.rowInset)
        // Only the first invite gets a row, and tapping it opens settings; with no invites neither
        // the row nor its divider is drawn.
        AppHub.orgInvites.firstOrNull()?.let { invite ->
            SettingRow(
                title = "Join ${invite.orgName}",
                subtitle = "You have been invited — review and accept",
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                trailing = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
                onClick = onOpenSettings
            )
            SectionDivider(AppColors.dimens.rowInset)
        }
        // Shown only when there is no organisation and no orgRole; a null currentUser also passes
        // the second check.
        if (AppHub.org == null && AppHub.currentUser?.orgRole == null) {
            // CompositionLocal values can only be read during composition, so the handler is
            // captured here for the click lambda to use.
            val uriHandler = LocalUriHandler.current
            SettingRow(
                title = "Start an organization",
                subtitle = "Channels for a team, admin controls and device management",
                icon = { Icon(Icons.Default.Create, contentDescription = null, tint = theme.textSec) },
                onClick = { uriHandler.openUri("https://app.example/organizations/new") }
            )
            SectionDivider(AppColors.dimens.rowInset)
        }
        SettingRow(
            title = "Settings",
            subtitle = null,
            icon = { Icon(Icons.Default.Settings, contentDescription = null, tint = slate) },
            onClick = onOpenSettings
        )
        SectionDivider(AppColors.dimens.rowInset)
        SettingRow(
            title = "Support",
            subtitle = null,
            icon = { Icon(Icons.Default.Info, contentDescription = null, tint = theme.textSec) },
            onClick = onOpenSupport
        )
        SectionDivider()
        SettingRow(
            title = "Sign out",
            subtitle = null,
            icon = { Icon(Icons.Default.ExitToApp, contentDescription = null, tint = theme.textSec) },
            onClick = { showSignOutAlert = true }
        )
        SectionDivider(AppColors.dimens.rowInset)
        // finish() runs only when the context is an Activity; in any other context the tap does
        // nothing.
        SettingRow(
            title = "Exit",
            subtitle = "Stop receiving and close",
            icon = { Icon(Icons.Default.Close, contentDescription = null, tint = slate) },
            onClick = { (context as? Activity)?.finish() }
        )
        Spacer(modifier = Modifier.height(28.dp))
        Text(
            text = "${AppColors.appName()} · v0.4.152",
            color = theme.textDim,
            style = AppTypography.labelSmall,
            modifier = Modifier.padding(start = AppColors.dimens.screenPadding, bottom = 24.dp)
        )
    }
    // Overlays come after the column so they draw on top of it, and each one closes by resetting
    // its own flag.
    if (showStatusEditor) {
        StatusDialog(onDismiss = { showStatusEditor = false })
    }
    if (showQuietEditor) {
        showQuietScheduleDialog(onClose = { showQuietEditor = false })
    }
    if (showPhotoActions) {
        ProfilePhotoSheet(
            onDismiss = { showPhotoActions = false },
            title = "Profile photo"
        ) {
            // The sheet is hidden before the picker launches, and the filter accepts any image
            // type.
            TextButton(onClick = {
                showPhotoActions = false
                photoPicker.launch("image/*")
            }) {
                Text(text = "Choose photo", color = theme.text)
            }
        }
    }
    // Both preview actions only clear previewUri, which removes the preview.
    previewUri?.let { uri ->
        PhotoPreview(
            uri = uri,
            onDismiss = { previewUri = null },
            onSet = { previewUri = null }
        )
    }
    // Confirming hides the alert first and then calls AppHub.signOut; cancelling or dismissing
    // only hides it.
    if (showSignOutAlert) {
        AlertDialog(
            onDismissRequest = { showSignOutAlert = false },
            confirmButton = {
                TextButton(onClick = {
                    showSignOutAlert = false
                    AppHub.signOut()
                }) {
                    Text(text = "Sign out", color = theme.accent)
                }
            },
            dismissButton = {
                TextButton(onClick = { showSignOutAlert = false }) {
                    Text(text = "Cancel", color = theme.textSec)
                }
            },
            title = { Text(text = "Sign out?", color = theme.text) },
            text = { Text(text = "You will stop receiving messages on this device.", color = theme.textSec) },
            shape = MaterialTheme.shapes.large,
            containerColor = theme.surface
        )
    }
}

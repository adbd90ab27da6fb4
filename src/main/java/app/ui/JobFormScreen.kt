/*
 * Renders a stateless Compose form for sending a dispatch job to one fleet unit, in one of two
 * modes chosen by editingJob. With editingJob false it shows only the destination card, a hint and
 * Clear/Skip/Use destination controls. With editingJob true it shows the job fields and the Send
 * row. Every edit leaves through onJobChange as a copy of the current DispatchJobDraft, and the
 * screen keeps no state of its own apart from scroll positions. The caller must therefore pass the
 * updated draft back in, or the change never appears on screen.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import geo.GeoPoint as Destination
import push.app.core.Contact
import push.app.ui.FleetUnit

/**
 * All inputs come from the caller and all actions are reported through the callbacks. editingJob,
 * saving, contact and destination together decide which controls appear and whether Send is
 * enabled.
 */
@Composable
fun JobFormScreen(
    unit: FleetUnit,
    contact: Contact?,
    destination: Destination?,
    job: DispatchJobDraft,
    editingJob: Boolean,
    saving: Boolean,
    statusText: String?,
    onJobChange: (DispatchJobDraft) -> Unit,
    onSelectDestination: () -> Unit,
    onClose: () -> Unit,
    onClearDestination: () -> Unit,
    onConfirmDestination: () -> Unit,
    onSend: () -> Unit,
    modifier: Modifier,
) {
    // The distance is worked out again on every recomposition. It stays null when there is no
    // destination, and that null hides the distance line in the card below.
    val distanceKm: Double? = destination?.let { unit.distanceKmTo(it) }
    Surface(modifier = modifier) {
        // The whole form scrolls vertically, so the long field list in editing mode still fits on
        // short screens. The chip rows further down also scroll horizontally inside it.
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Draws a 38 dp circular badge with a 15% alpha accent fill behind the truck icon.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .background(AppTheme.colors.accent.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.LocalShipping,
                        contentDescription = null,
                        modifier = Modifier.size(21.dp),
                        tint = AppTheme.colors.accent,
                    )
                }
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the title column all of the width left over. This keeps the
                // icon buttons pinned to the right edge however long the unit name is.
                Column(modifier = Modifier.weight(1f)) {
                    Text("DISPATCH JOB", color = AppTheme.colors.accent, style = ThemeDefaults.sectionLabel)
                    Text(
                        text = "Assign to ${unit.displayName()}",
                        color = AppTheme.colors.textSecondary,
                        style = ThemeDefaults.typography.titleSmall,
                    )
                }
                // The place button appears only in editing mode. It calls the same
                // onSelectDestination as the destination card, so the destination can be reopened
                // after the form is showing.
                if (editingJob) {
                    IconButton(onClick = onSelectDestination) {
                        Icon(Icons.Filled.Place, contentDescription = "Change destination")
                    }
                }
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.Close, contentDescription = "Close")
                }
            }

            // The destination card can only be tapped once the job form is open.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(enabled = editingJob, onClick = onSelectDestination),
                shape = RoundedCornerShape(10.dp),
                color = if (destination == null) AppTheme.colors.card else AppTheme.colors.accent.copy(alpha = 0.12f),
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    // The card shows the destination's own toString() text and falls back to "No
                    // destination" when none is set.
                    Text(
                        text = destination?.toString() ?: "No destination",
                        color = AppTheme.colors.textSecondary,
                    )
                    if (distanceKm != null) {
                        // String.format uses the default locale, so 3.456 km is shown as "3.5 km"
                        // or "3,5 km" depending on the device.
                        Text("%.1f km".format(distanceKm), color = AppTheme.colors.textMuted)
                    }
                }
            }

            // Everything up to the else branch is the job form. It is only composed while
            // editingJob is true.
            if (editingJob) {
                Text(
                    "JOB TYPE",
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppTheme.colors.textMuted,
                    style = ThemeDefaults.sectionLabel,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Each serviceTypes entry is destructured into a stored value and a shown
                    // label. A chip is highlighted when its value equals job.kind, so a kind that
                    // matches no entry leaves every chip unselected.
                    serviceTypes.forEach { (value, label) ->
                        ChannelItem(label, job.kind == value, onClick = { onJobChange(job.copy(kind = value)) })
                    }
                }
                Text(
                    "PRIORITY",
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppTheme.colors.textMuted,
                    style = ThemeDefaults.sectionLabel,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Priority is a plain string. Only "routine" and "urgent" can be set here, and
                    // any other stored value leaves both chips unselected until one is tapped.
                    ChannelItem(
                        "Routine",
                        job.priority == "routine",
                        onClick = { onJobChange(job.copy(priority = "routine")) },
                    )
                    ChannelItem(
                        "Urgent",
                        job.priority == "urgent",
                        true,
                        onClick = { onJobChange(job.copy(priority = "urgent")) },
                    )
                }
                // The field reads from job.reference and each keystroke sends a new copy up. If
                // the caller drops the update, the typed character disappears on the next
                // recomposition.
                TextField(
                    value = job.reference,
                    onValueChange = { onJobChange(job.copy(reference = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    label = { Text("Reference") },
                    placeholder = { Text("Order or ticket number") },
                    singleLine = true,
                )
                TextField(
                    value = job.contactName,
                    onValueChange = { onJobChange(job.copy(contactName = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    label = { Text("Contact name") },
                    placeholder = { Text("Who to ask for on site") },
                    singleLine = true,
                )
                Text(
                    "DUE IN",
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppTheme.colors.textMuted,
                    style = ThemeDefaults.sectionLabel,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // A due time is selected by comparing job.dueInMinutes with each option's
                    // minutes. For example, if the draft holds 60 and an option has 60, that chip
                    // lights up. Tapping another chip replaces only dueInMinutes in the copy.
                    deadlineOptions.forEach { (minutes, label) ->
                        ChannelItem(
                            label,
                            job.dueInMinutes == minutes,
                            onClick = { onJobChange(job.copy(dueInMinutes = minutes)) },
                        )
                    }
                }
                TextField(
                    value = job.contactPhone,
                    onValueChange = { onJobChange(job.copy(contactPhone = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    label = { Text("Contact phone") },
                    singleLine = true,
                )
                TextField(
                    value = job.destinationLabel,
                    onValueChange = { onJobChange(job.copy(destinationLabel = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    label = { Text("Address") },
                    singleLine = true,
                )
                // Details is not single-line, so line breaks are kept. The field grows from two to
                // four visible lines and scrolls after that.
                TextField(
                    value = job.details,
                    onValueChange = { onJobChange(job.copy(details = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    label = { Text("Details") },
                    placeholder = { Text("What needs to be done") },
                    maxLines = 4,
                    minLines = 2,
                )
                TextField(
                    value = job.instructions,
                    onValueChange = { onJobChange(job.copy(instructions = it)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    label = { Text("Notes") },
                    placeholder = { Text("Anything else the unit should know") },
                    maxLines = 4,
                    minLines = 2,
                )
                // A null contact shows this warning. It also keeps Send disabled through the
                // condition on the button below.
                if (contact == null) {
                    Text(
                        text = "This unit has no signed-in user with an encryption key.",
                        modifier = Modifier.padding(top = 6.dp),
                        color = AppTheme.colors.error,
                        style = ThemeDefaults.typography.bodySmall,
                    )
                }
                // Any non-null statusText is shown in the error colour, whatever it says. Passing
                // null removes the line.
                if (statusText != null) {
                    Text(
                        statusText,
                        modifier = Modifier.padding(top = 6.dp),
                        color = AppTheme.colors.error,
                        style = ThemeDefaults.typography.bodySmall,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // Clearing is only offered when a destination exists. The Send button stays in
                    // the row either way.
                    if (destination != null) {
                        TextButton(onClick = onClearDestination) { Text("Clear destination") }
                    }
                    Spacer(Modifier.width(6.dp))
                    // Send needs all three conditions. With a destination set but contact null the
                    // button is disabled. With both present and saving true it is also disabled,
                    // and its label reads "Sending..." until the caller sets saving back to false.
                    Button(
                        onClick = onSend,
                        enabled = destination != null && contact != null && !saving,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.primary,
                            contentColor = Color.White,
                        ),
                    ) { Text(if (saving) "Sending..." else "Send") }
                }
            } else {
                // The draft is compared with a freshly built DispatchJobDraft() through equals. If
                // any field differs, the user is told the started job is kept. Otherwise they are
                // told to set a destination first.
                Text(
                    text = if (job != DispatchJobDraft()) {
                        "The job you started is kept while you pick the destination."
                    } else {
                        "Set the destination, then fill the job in."
                    },
                    modifier = Modifier.padding(top = 8.dp),
                    color = AppTheme.colors.textMuted,
                    style = ThemeDefaults.typography.labelSmall,
                )
                // In picking mode the Clear button sits at the left and the confirm button sits at
                // the right.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (destination != null) {
                        TextButton(onClick = onClearDestination) { Text("Clear") }
                    }
                    // The weighted spacer takes all free width. It keeps the confirm button at the
                    // right edge whether or not Clear is shown.
                    Spacer(Modifier.weight(1f))
                    // onConfirmDestination fires in both cases, so the user can move on without a
                    // destination ("Skip"). Send in the form will then stay disabled until a
                    // destination is chosen.
                    Button(
                        onClick = onConfirmDestination,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.accent,
                            contentColor = Color.White,
                        ),
                    ) { Text(if (destination == null) "Skip" else "Use destination") }
                }
            }
        }
    }
}

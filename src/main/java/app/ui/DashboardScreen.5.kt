package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.AppHub
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload
import push.app.ui.FleetUnit

@Composable
fun DispatchContent(
    units: List<FleetUnit>,
    busy: Boolean,
    onCreate: (String) -> Unit,
    onCancel: (String) -> Unit,
    modifier: Modifier
) {
    val org = AppHub.currentOrg
    val settings = org?.settings
    // Any missing link (no org, no settings, no navigation block) counts as disabled. Only an
    // explicit enabled == true turns dispatch on.
    val navigationEnabled = org != null && settings != null && settings.navigation != null && settings.navigation?.enabled == true
    val me = AppHub.currentUser
    // With no current user, isAdmin is false.
    val isAdmin = me?.orgRole == "admin"

    var showForm by rememberSaveable { mutableStateOf(false) }
    var selectedJob by rememberSaveable { mutableStateOf("") }
    // Passed whole as MutableState so JobDetailCard can read and change it. It survives recreation
    // through rememberSaveable.
    val detailState = rememberSaveable { mutableStateOf(false) }
    // Keyed on busy, navigationEnabled and isAdmin, so a change in any of them drops the saved
    // value and starts again from busy && navigationEnabled && isAdmin. The form opens by itself
    // while busy only if this user may create jobs.
    var createOpen by rememberSaveable(busy, navigationEnabled, isAdmin) {
        mutableStateOf(busy && navigationEnabled && isAdmin)
    }

    // Finished jobs are only listed while the history view is on.
    val jobs = AppHub.routeRecords.values
        .filter { showForm || !isTerminalStatus(it.status) }
        .sortedByDescending { it.createdAt }
    // An empty selectedJob means nothing is selected. The lookup then normally finds no record, so
    // no detail card is shown.
    val record = AppHub.routeRecords[selectedJob]
    // Only units with a known location and a contact that resolveRecipient can match are offered
    // in the create form. Units missing either never appear there.
    val dispatchable = units.filter { it.location != null && resolveRecipient(it, AppHub.contacts.values) != null }

    // Keyed on Unit, so this refresh runs once when the content first enters composition. After
    // that, refreshing is done by the button.
    LaunchedEffect(Unit) {
        AppHub.refreshRouteRecords()
    }
    // Keyed on the visible job ids. When the selected job leaves the list (for example, hiding
    // history drops a finished job, or a refresh removes it), the selection is cleared so no
    // detail card stays open for a hidden row.
    LaunchedEffect(jobs.map { it.id }) {
        if (jobs.none { it.id == selectedJob }) selectedJob = ""
    }

    Column(
        modifier = modifier
            .background(AppTheme.colors.panel)
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("JOBS", color = AppTheme.colors.title, style = AppTypography.sectionLabel)
                // Counted over all records, not the filtered list, so the header stays the same
                // whichever view is showing.
                val active = AppHub.routeRecords.values.count { !isTerminalStatus(it.status) }
                Text(
                    "$active active · ${AppHub.routeRecords.size} total",
                    color = AppTheme.colors.muted,
                    style = AppTypography.material.bodySmall
                )
            }
            TextButton(onClick = { showForm = !showForm }) {
                Text(if (showForm) "Active" else "History")
            }
            IconButton(onClick = { AppHub.refreshRouteRecords() }) {
                Icon(Icons.Default.Refresh, contentDescription = null)
            }
        }

        Button(
            onClick = { createOpen = !createOpen },
            modifier = accentButtonModifier(
                Modifier.fillMaxWidth().padding(bottom = 8.dp),
                navigationEnabled && isAdmin
            ),
            enabled = navigationEnabled && isAdmin,
            colors = accentButtonColors()
        ) { Text(if (createOpen) "Close" else "Create job") }

        // The admin message comes first. A non-admin sees it even when dispatch is also off, so
        // only one reason is shown.
        if (!isAdmin) {
            Text(
                "Only organisation admins can create dispatch jobs.",
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppTheme.colors.subtle,
                style = AppTypography.material.labelSmall
            )
        } else if (!navigationEnabled) {
            Text(
                "Job dispatch is off in organisation settings.",
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppTheme.colors.subtle,
                style = AppTypography.material.labelSmall
            )
        }

        // Checks the permissions again, not just createOpen. This keeps the form hidden whenever
        // dispatch is off or the user is not an admin.
        if (createOpen && navigationEnabled && isAdmin) {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                shape = RoundedCornerShape(12.dp),
                color = AppTheme.colors.card,
                border = BorderStroke(1.dp, AppTheme.colors.title.copy(alpha = 0.45f))
            ) {
                CreateJobForm(units = dispatchable, onCreate = onCreate, onClose = { createOpen = false })
            }
        }

        if (record != null) {
            val payload: RoutePayload? = AppHub.routePayload(record.routeKey)
            val details: RouteDispatchDetails? = payload?.dispatch
            val unit = units.firstOrNull { it.id == record.unitId }
            // Statuses not listed here fall back to the title colour.
            val statusColor = when (record.status) {
                "accepted", "in_progress", "arrived", "en_route" -> AppTheme.colors.active
                "completed" -> AppTheme.colors.success
                "failed", "cancelled", "declined" -> AppTheme.colors.danger
                else -> AppTheme.colors.title
            }
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                shape = RoundedCornerShape(14.dp),
                color = AppTheme.colors.card,
                border = BorderStroke(1.dp, statusColor.copy(alpha = 0.45f))
            ) {
                JobDetailCard(details, record, payload, units, detailState, unit, statusColor, onCancel)
            }
        }

        if (jobs.isEmpty()) {
            InfoCard(
                Icons.Outlined.Info,
                if (showForm) "No dispatch history" else "No active jobs",
                "Create a job above, choose its unit, then set the destination on the map.",
                Modifier.weight(1f).fillMaxWidth()
            )
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                items(jobs, key = { it.id }) { job ->
                    JobRow(
                        job,
                        units,
                        selected = job.id == selectedJob,
                        onClick = { selectedJob = if (selectedJob == job.id) "" else job.id }
                    )
                }
            }
        }
    }
}

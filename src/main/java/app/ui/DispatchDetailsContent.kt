/*
 * Draws the expanded body of one dispatch card: a title and subtitle, an optional urgency badge,
 * free-text details and instructions, named extra fields, the recent timeline, a picker for a
 * replacement unit, and a row of action buttons. The picker shows only while the shared
 * selectedUnitId holds this record's id, so cards that share that state show at most one picker at
 * a time. The button handlers and the picker row content are wrapped in remember, so they are
 * rebuilt only when their keys change.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import push.app.core.DispatchRouteRecord
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload
import push.app.ui.FleetUnit

@Composable
private fun DispatchDetailsContent(
    routeDetails: RouteDispatchDetails?,
    dispatchRecord: DispatchRouteRecord,
    routePayload: RoutePayload?,
    replacementUnits: List<FleetUnit>,
    selectedUnitId: MutableState<String?>,
    replacementUnit: FleetUnit?,
    subtitleColor: Color,
    onUnitSelected: (DispatchRouteRecord) -> Unit,
) {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1.0f)) {
                // The title falls back in order: the payload label, then "Job #" plus the
                // reference, then a fixed placeholder when neither is present.
                val label = routePayload?.label ?: routeDetails?.reference?.let { "Job #$it" }
                    ?: "Encrypted dispatch"
                Text(
                    text = label,
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppStyles.titleMedium,
                )
                // When a replacement unit is passed, its name takes the place of the record's
                // assignee name ahead of the status text.
                Text(
                    "${replacementUnit?.displayName ?: dispatchRecord.assignee.displayName} · ${
                        statusText(dispatchRecord.status)
                    }",
                    color = subtitleColor,
                    style = AppStyles.labelMedium,
                )
            }
            // The badge needs priority to be exactly "urgent", with the same case. A null
            // routeDetails hides it.
            if (routeDetails?.priority == "urgent") Text("URGENT", style = ColorTokens, color = AppTheme.colors.urgent)
        }
        // Missing or blank details and instructions are skipped, so they never leave empty padded
        // lines.
        routeDetails?.details?.takeUnless(String::isBlank)?.let {
            Text(it, Modifier.padding(top = 6.dp), AppTheme.colors.textSecondary, style = AppStyles.bodySmall)
        }
        routeDetails?.instructions?.takeUnless(String::isBlank)?.let {
            Text(
                "Instructions: $it",
                Modifier.padding(top = 4.dp),
                AppTheme.colors.textPrimary,
                style = AppStyles.bodySmall,
            )
        }
        (routeDetails?.fields ?: emptyMap()).forEach { (key, fieldValue) ->
            val fieldLabel = when (key) {
                "incidentNo" -> "Incident number"
                "callerCallback" -> "Caller callback"
                "vehicle" -> "Vehicle"
                "plate" -> "Plate"
                "truckType" -> "Truck type"
                "trailer" -> "Trailer"
                "weight" -> "Weight (kg)"
                "hazards" -> "Hazards"
                "pieces" -> "Pieces"
                "declaredValue" -> "Declared value"
                "shipperRef" -> "Shipper reference"
                "sealNumber" -> "Seal number"
                "serviceType" -> "Service"
                "nature" -> "Nature of call"
                "patients" -> "Patients"
                "passengers" -> "Passengers"
                "flightNo" -> "Flight"
                "quotedFare" -> "Quoted fare"
                else -> null
            }
            // Keys outside the table map to null and are dropped, and blank values are dropped
            // too. Rows follow the map's iteration order. For example,
            // {"plate":"AB12","foo":"x","weight":" "} shows only "Plate: AB12".
            if (fieldLabel != null && !fieldValue.isBlank()) {
                Text(
                    "$fieldLabel: $fieldValue",
                    Modifier.padding(top = 4.dp),
                    AppTheme.colors.textPrimary,
                    style = AppStyles.bodySmall,
                )
            }
        }
        if (dispatchRecord.events.isNotEmpty()) {
            Text(
                "TIMELINE",
                Modifier.padding(top = 9.dp, bottom = 3.dp),
                AppTheme.colors.textMuted,
                style = ColorTokens,
            )
            // Only the last four events are shown, in reverse order: from e1 to e6, takeLast gives
            // e3 to e6 and reversed shows e6, e5, e4, e3. An event with no actor is shown as
            // "System".
            dispatchRecord.events.takeLast(4).reversed().forEach { event ->
                val who = event.actor?.displayName ?: "System"
                Text(
                    "${statusText(event.status)} · $who · ${formatFixAge(event.at)}",
                    color = AppTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppStyles.labelSmall,
                )
            }
        }
        val pickerOpen = selectedUnitId.value == dispatchRecord.id
        // The picker also needs a routePayload. Without one nothing is drawn even when the picker
        // is selected, which matches the reassign button being disabled below.
        if (pickerOpen && routePayload != null) {
            Text(
                "CHOOSE REPLACEMENT UNIT",
                Modifier.padding(top = 9.dp, bottom = 4.dp),
                AppTheme.colors.accent,
                style = ColorTokens,
            )
            // Builds (unit, contact, clientId) candidates. A unit is dropped if it is the record's
            // current unit, has no username, has no contact with that username, or its contact has
            // no devices.
            val targets = replacementUnits.mapNotNull { unit ->
                if (unit.id == dispatchRecord.unitId) return@mapNotNull null
                val username = unit.username ?: return@mapNotNull null
                val contact =
                    AppHub.contactsById.contacts.firstOrNull { it.username == username }
                        ?: return@mapNotNull null
                // The preferred device is the one whose clientId matches the unit's clientId, or
                // the unit's id when clientId is null. If none matches, the contact's first device
                // is used.
                val expectedClientId = unit.clientId ?: unit.id
                val device = contact.devices.firstOrNull { it.clientId == expectedClientId }
                    ?: contact.devices.firstOrNull()
                device?.let { Triple(unit, contact, it.clientId) }
            }
            if (targets.isEmpty()) {
                Text("No other paired unit is available.", color = AppTheme.colors.textSecondary, style = AppStyles.bodySmall)
            } else {
                // The remember keys include targets, so the row content is rebuilt whenever the
                // list of candidates changes by equality.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    content = remember(targets, routePayload, dispatchRecord, selectedUnitId) {
                        ScreenActionLambda(targets, routePayload, dispatchRecord, selectedUnitId, 4)
                    },
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.End) {
            TextButton(
                onClick = remember(onUnitSelected, dispatchRecord) {
                    // This handler is cached for each pair of onUnitSelected and record.
                    DeferredAction(16, onUnitSelected, dispatchRecord)
                },
                content = ColorValues.openButtonContent,
            )
            // Reassign and the third button are hidden once the status is terminal. Reassign also
            // stays disabled until a routePayload exists.
            if (!dispatchRecord.status.isTerminalStatus()) TextButton(
                onClick = remember(selectedUnitId, dispatchRecord) {
                    RouteActionLambda(dispatchRecord, selectedUnitId, 0)
                },
                enabled = routePayload != null,
                content = ColorValues.reassignButtonContent,
            )
            if (!dispatchRecord.status.isTerminalStatus()) TextButton(
                onClick = remember(dispatchRecord) { kotlinx.serialization.descriptors.a_2(dispatchRecord, 5) },
                content = ColorValues.recordButtonContent,
            )
        }
    }
}

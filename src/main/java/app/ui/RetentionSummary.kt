/*
 * Renders an organization's policy as labeled text, once as a five-row summary and once as a
 * member-facing detail of three rows plus an administrator notice. Both functions read straight
 * from org.policy and build the retention text and the transcription cases the same way, so a
 * change to either should be made in both.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import push.app.core.Org

// Organization policy summary: retention, scope, transcription, assistant and emergency.
@Composable
internal fun RetentionSummary(org: Org) {
    val year = org.policy.retention.enabled
    val topics = org.policy.retention.days
    val ai = org.policy.transcription
    val assistant = org.policy.assistant.enabled
    val emergency = org.policy.emergency.enabled
    // Days show only when retention is on: enabled with days 30 gives "On · 30 days", enabled with
    // null days gives "On · forever", and disabled gives "Off" whatever days holds.
    labeledValue("Retention", if (year) ("On" + (topics?.let { " · $it days" } ?: " · forever")) else "Off")
    labeledValue("Scope", org.policy.retention.scope)
    // Any transcription value other than "server" or "on_device" falls to "Off".
    labeledValue(
        "AI transcription",
        when (ai) {
            "server" -> "Server-side · not E2EE"
            "on_device" -> "On device · E2EE kept"
            else -> "Off"
        }
    )
    labeledValue("Assistant", if (assistant) "On · not E2EE" else "Off")
    labeledValue("Emergency", if (emergency) "Enabled" else "Disabled")
}

// Retention details as seen by a member; notes admin access when anything is retained server-side.
@Composable
internal fun RetentionDetail(org: Org) {
    val year = org.policy.retention.enabled
    val topics = org.policy.retention.days
    val ai = org.policy.transcription
    DetailRow(
        label = "Retention",
        value = if (year) ("On" + (topics?.let { " · $it days" } ?: " · forever")) else "Off"
    )
    DetailRow(label = "Scope", value = org.policy.retention.scope)
    DetailRow(
        label = "AI transcription",
        value = when (ai) {
            "server" -> "Server-side (not E2EE)"
            "on_device" -> "On device (E2EE preserved)"
            else -> "Off"
        }
    )
    // On-device transcription with retention off shows no notice; only retention or server-side
    // transcription adds it.
    if (org.policy.retention.enabled || org.policy.transcription == "server") {
        Text(
            text = "Set by your organization's administrators. Retained conversations are readable by your org's admins using your org's own key.",
            modifier = Modifier.padding(top = 6.dp),
            color = AppColors.current.muted,
            fontSize = 11.sp
        )
    }
}

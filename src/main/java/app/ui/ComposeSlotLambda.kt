package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.AppHub
import tt.push.app.R

/**
 * Content of the list items and button labels shared by several screens; [caseIndex] picks the one
 * that is drawn. The scope argument is the receiver of the item or button content it stands in for.
 */
class ComposeSlotLambda(val caseIndex: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        // Each index is a fixed slot, so renumbering a case changes what another screen draws; any
        // index above 28, including negatives, falls through to "Not now".
        when (caseIndex) {
            0 -> { OnlineStatusBanner(0) }
            1 -> { Text("Message") }
            2 -> { Text("Accept") }
            3 -> { Text("Reject", color = AppTheme.colors().error) }
            4 -> { Text("Counter") }
            5 -> { Text("Send") }
            6 -> { Text("Add proof") }
            7 -> {
                // Icon, gap and text are emitted side by side, so this slot relies on the caller's
                // scope to lay them out in a row.
                Helpers.AppIcon(kc.d_2.K(), null, Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("Customer link", color = AppTheme.colors().link)
            }
            8 -> { Text(stringResource(R.string.action_cancel)) }
            // These 90 dp spacers are left as trailing list items, which leaves room at the bottom
            // of the list.
            9 -> { Spacer(Modifier.height(90.dp)) }
            10 -> { Helpers.SectionHeader(stringResource(R.string.label_channels)) }
            11 -> { Text(stringResource(R.string.auth_sign_in)) }
            12 -> { Helpers.SectionHeader(stringResource(R.string.label_people)) }
            13 -> { Text(stringResource(R.string.action_cancel)) }
            14 -> {
                // The read-failure message shows only when AppHub.errorState is true; otherwise the
                // text says there are no groups yet, so a failed read is never shown as an
                // empty list.
                Text(
                    if (AppHub.errorState.value) "Your groups could not be read — this is not a report that you have none."
                    else "You have no groups yet.",
                    modifier = Modifier.padding(16.dp),
                    color = AppTheme.colors().error,
                    fontSize = 13.sp,
                )
            }
            15 -> { Text(stringResource(R.string.action_cancel)) }
            16 -> { Spacer(Modifier.height(90.dp)) }
            17 -> { Helpers.SectionHeader(stringResource(R.string.label_requests)) }
            18 -> { Text(stringResource(R.string.list_create)) }
            19 -> { Text(stringResource(R.string.action_cancel)) }
            20 -> { Text(stringResource(R.string.list_accept)) }
            21 -> { Text(stringResource(R.string.action_delete), color = AppTheme.colors().primary) }
            22 -> { Helpers.SectionHeader(stringResource(R.string.label_select_contacts)) }
            23 -> { Helpers.SectionHeader(stringResource(R.string.label_sent_requests)) }
            24 -> { Spacer(Modifier.height(90.dp)) }
            25 -> { Text(stringResource(R.string.list_ok)) }
            26 -> { Text(stringResource(R.string.action_cancel)) }
            27 -> { Text(stringResource(R.string.list_all), color = AppTheme.colors().link) }
            28 -> { Text("Continue") }
            else -> { Text("Not now") }
        }
    }
}

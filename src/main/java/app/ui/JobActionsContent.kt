/*
 * Builds small composable content lambdas for buttons, menu items and lazy list items. Each lambda
 * closes over a State and reads its value inside the lambda, so the text or layout follows the
 * state on recomposition without rebuilding the lambda. A busy flag, for example, switches a
 * button to wording such as "Creating…" or "Saving…". Callers pass these lambdas as the content of
 * a Row, a Column or a list item. Two of them create their callbacks with remember, so one
 * callback object lasts across recompositions.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import push.app.core.TimeEntriesResponse
import push.app.core.TimeEntryRecord

internal fun activeFilterLabel(showActive: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (showActive.value) "ACTIVE" else "ALL", color = AppTheme.colors.muted, style = AppTextStyles.label)
}

/**
 * The same flag flips the button's purpose: while creating is true, the text offers to cancel the
 * new job instead of starting one.
 */
internal fun newJobButtonContent(creating: State<Boolean>): @Composable RowScope.() -> Unit = {
    Icon(kc.d_2.H(), null, Modifier.size(17.dp))
    Spacer(Modifier.width(7.dp))
    Text(if (creating.value) "CANCEL NEW JOB" else "NEW DISPATCH JOB", style = AppTextStyles.label)
}

/**
 * Both texts use the danger colour; only the wording changes with confirming.
 */
internal fun cancelRideLabel(confirming: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (confirming.value) "Confirm cancel" else "Cancel ride", color = AppTheme.colors.danger)
}

/**
 * The check is negated here and in startTrialLabel, so the idle text shows while creating is
 * false.
 */
internal fun createShareLabel(creating: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (!creating.value) "Create & share" else "Creating…")
}

internal fun startTrialLabel(creating: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (!creating.value) "Start the trial" else "Creating…", fontWeight = FontWeight.SemiBold)
}

internal fun verifyLabel(starting: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (starting.value) "Starting…" else "Verify")
}

internal fun codeEnteredLabel(checking: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (checking.value) "Checking…" else "I've entered the code")
}

/**
 * Only ConnectionMode.PHONE_USB picks the on-phone wording; every other mode gets the text for a
 * decoder reached over Wi-Fi or Ethernet.
 */
internal fun receiverBridgeInfo(mode: State<ConnectionMode>): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
        Text("Dedicated receiver appliance", color = AppTheme.colors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(
            if (mode.value == ConnectionMode.PHONE_USB) {
                "The SDR and decoder run on this phone. push.tt reads the local " +
                    "BaseStation stream and forwards aircraft every 20 seconds."
            } else {
                "The SDR and decoder stay beside the antenna. This phone reads them over " +
                    "Wi-Fi or Ethernet and forwards contacts every 20 seconds."
            },
            color = AppTheme.colors.muted,
            fontSize = 12.sp
        )
        // This warning is fixed and does not depend on mode; its colour is an ARGB literal rather
        // than a theme colour.
        Text(
            "Private-network HTTP and SBS are allowed because most decoders do not provide " +
                "TLS. The Bridge token is sent only to push.tt, never to a decoder.",
            color = Color(0xFFFFB020),
            fontSize = 12.sp,
        )
        Text(
            "Receiver Bridge mode does not consume a device licence.",
            color = AppTheme.colors.accent,
            fontSize = 12.sp,
        )
    }
}

internal fun sendReportLabel(sending: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (sending.value) "Sending…" else "Send report")
}

/**
 * remember keeps one StateAction, built from state and 13, for the life of this composition, so
 * recomposition does not give the menu item a new onClick each time.
 */
internal fun menuItems(state: MutableState<Boolean>): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(text = { MenuItemLabel() }, onClick = remember { StateAction(state, 13) })
}

internal fun removeLabel(removing: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (removing.value) "REMOVING…" else "REMOVE", color = AppTheme.colors.danger, style = AppTextStyles.label)
}

/**
 * openEntry is read from response.value twice. TimeClockStatus gets true only when an open entry
 * exists, and the spacer and card appear only in that case. A null response, or one without an
 * open entry, shows the status as false and no card.
 */
internal fun timeEntryItem(response: State<TimeEntriesResponse?>): @Composable LazyItemScope.() -> Unit = {
    Column(Modifier.padding(horizontal = AppTheme.dimens.screenPadding, vertical = 10.dp)) {
        TimeClockStatus(response.value?.openEntry != null, null)
        val record: TimeEntryRecord? = response.value?.openEntry
        if (record != null) {
            Spacer(Modifier.height(10.dp))
            TimeEntryCard(record)
        }
    }
}

internal fun saveWebsiteLabel(saving: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (saving.value) "Saving…" else "Save website")
}

/**
 * The parameter is State<*>, so a state of any value type can be handed on to ListCardContent
 * unchanged.
 */
internal fun listCardItem(state: State<*>): @Composable LazyItemScope.() -> Unit = {
    ListCard { ListCardContent(state) }
}

/**
 * The field shows query.value; the StateUpdate built from query and 3 is remembered, so the same
 * callback object is passed to SearchField on every recomposition.
 */
internal fun searchItem(query: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    SearchField(query.value, remember { StateUpdate(query, 3) })
}

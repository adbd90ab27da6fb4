package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.compose
import push.app.core.AirportMovement
import push.app.core.Channel
import push.app.core.DispatchRouteRecord
import push.app.core.PhoneNumber
import push.app.core.SmsMessage

// The rows ListItemLambda draws by kind, callable from its lowered lines with an explicit composer.

fun Divider(changed: Int, composer: Composer) = composer.compose(changed) { HorizontalDivider() }

fun RouteRecordItem(record: DispatchRouteRecord, composer: Composer, changed: Int) = composer.compose(changed) { ContentPanel { routeStatusRow(record)(); if (record.status !in finishedRideStatuses) CancelRideButton(record) } }

fun ChannelMonitorItem(channel: Channel, composer: Composer, changed: Int) = composer.compose(changed) { ChannelMonitorItem(channel = channel) }

fun renderNumberCard(number: PhoneNumber, composer: Composer, changed: Int) = composer.compose(changed) {
    Text("${number.e164} · ${number.country} · ${number.numberType} · ${"%.2f".format(number.monthlyRentalCents / 100.0)}/month")
}

fun SmsMessageItem(message: SmsMessage, composer: Composer, changed: Int) = composer.compose(changed) {
    Text((if (message.direction == "outbound") "→ " else "← ") + message.body, Modifier.padding(vertical = 4.dp))
}

fun AirportMovementItem(movement: AirportMovement, composer: Composer, changed: Int) = composer.compose(changed) {
    val m = movement
    val other = if (m.direction == "arrival") m.origin else m.destination
    Text("${m.flightNumber.ifBlank { m.flightIcao ?: m.id }} ${if (m.direction == "arrival") "from" else "to"} ${other ?: "?"} · ${m.status}" +
        (m.actualLocal ?: m.estimatedLocal ?: m.scheduledLocal)?.let { " · $it" }.orEmpty() + m.gate?.let { " · gate $it" }.orEmpty() +
        (if (m.observed) " · observed" else ""), color = AppColors.current.textSecondary, fontSize = 12.sp)
}

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.push.events.ApiClient
import app.theme.ThemeColors
import app.theme.ThemeDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.EnrolDevice
import push.app.core.PhoneCountry

/*
 * The pieces DeviceAndCountryList's rows call: the signed-in devices (each with its sign-out action) and
 * the phone's country picker.
 */

/** A row: [leadingContent], the [title] over its [subtitle], then [trailingContent] at the end. */
@Composable
fun SectionHeader(title: String, subtitle: String?, leadingContent: @Composable () -> Unit, trailingContent: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        leadingContent()
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(title)
            subtitle?.let { Text(it, color = AppTheme.colors.textMuted, style = AppTypography.bodySmall) }
        }
        trailingContent()
    }
}

/** The colours of a row's icon, by [kind]: 2 is a device. */
fun ColoredIcon(colors: ThemeColors, kind: Int): @Composable () -> Unit = {
    val tint = if (kind == 2) colors.accent else colors.textSecondary
    Box(Modifier.size(36.dp).background(tint.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Phone, contentDescription = null, tint = tint, modifier = Modifier.size(18.dp))
    }
}

/**
 * A signed-in device's action: "Sign out" another device (this one has none), confirmed first; [confirming]
 * holds the device asked about, [removing] the one being signed out (DELETE /devices/{id}), [result] the outcome.
 */
fun DeviceActions(
    device: EnrolDevice,
    colors: ThemeColors,
    scope: CoroutineScope,
    confirming: MutableState<String?>,
    removing: MutableState<String?>,
    result: MutableState<String?>
): @Composable () -> Unit = {
    if (device.current != true) {
        if (confirming.value != device.id) {
            TextButton(onClick = { confirming.value = device.id; result.value = null }) { Text("Sign out", color = colors.danger) }
        } else Row {
            TextButton(onClick = { confirming.value = null }) { Text("Cancel") }
            TextButton(enabled = removing.value == null, onClick = {
                removing.value = device.id
                scope.launch {
                    val error = runCatching { ApiClient.deleteResource("/devices/${device.id}") }.exceptionOrNull()
                    removing.value = null
                    confirming.value = null
                    result.value = if (error == null) "Signed out ${device.name}" else "Could not sign out ${device.name}: ${error.message}"
                }
            }) { Text("Confirm", color = colors.danger) }
        }
    }
}

/** The divider under a row. */
@Composable
fun RowDivider(color: Color) = HorizontalDivider(color = color)

object RowDefaults {
    /** The divider colour of the default theme. */
    val divider: Color = Color(ThemeDefaults.divider.toULong())
}

/**
 * A click in a list of [kind] 1, the phone's countries: [country] becomes the [selected] one, and the
 * picker closes ([query], its filter, and [open] are cleared).
 */
class CountryClick(
    private val country: PhoneCountry,
    private val scope: CoroutineScope,
    private val selected: MutableState<String?>,
    private val query: MutableState<String?>,
    private val open: MutableState<String?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        selected.value = country.country
        query.value = null
        open.value = null
    }
}

/** A two-letter country code as its flag (two regional indicator symbols); anything else as it is. */
fun String.toFlagEmoji(): String =
    if (length == 2 && all { it.uppercaseChar() in 'A'..'Z' }) uppercase().map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("") else this

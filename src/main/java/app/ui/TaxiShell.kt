/*
 * Edits a channel's booking-site settings. TaxiShell holds every value in remembered states and
 * fills them once per channel id from fetchTaxiSite. It then hands the states to TaxiShellContent,
 * which lays out the list inside TaxiScreenFrame. The field composables write straight into those
 * shared states, and TaxiSaveButton sends their current values to saveTaxiSite and writes the
 * returned site back. Times are minutes of the day, and days is a seven-bit mask with bit 0 for
 * Sunday.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import kotlinx.coroutines.launch
import push.app.core.Channel
import push.app.core.TaxiSiteConfig

/** The owner's settings of channel [channel]'s booking site: on or off, hours, days, address, area and phone, and its share link. */
@Composable
fun TaxiShell(channel: Channel, onBack: () -> Unit) {
    // Starts true and turns false once the load finishes, whether it succeeded or failed.
    val isLoading = remember { mutableStateOf(true) }
    val enabled = remember { mutableStateOf(false) }
    // 8 * 60 = 480 minutes is 08:00, and the end default of 20 * 60 = 1200 is 20:00.
    val startTime = remember { mutableStateOf(8 * 60) }
    val endTime = remember { mutableStateOf(20 * 60) }
    // 127 has all seven low bits set, meaning every day of the week.
    val days = remember { mutableStateOf(127) }
    val siteConfig = remember { mutableStateOf<TaxiSiteConfig?>(null) }
    val phone = remember { mutableStateOf<String?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    // Passed to saveTaxiSite and reset to null after a successful save.
    val draft = remember { mutableStateOf<String?>(null) }
    val uriHandler = LocalUriHandler.current
    val clipboard = LocalClipboardManager.current
    BackHandler(onBack = onBack)
    // Keyed on the channel id, so the settings load again if a different channel is shown.
    LaunchedEffect(channel.id) {
        try {
            // If the fetch throws, none of the fields are assigned, so they keep their defaults
            // and only the message changes.
            val settings = AppHub.fetchTaxiSite(channel.id)
            siteConfig.value = settings.site
            enabled.value = settings.site.enabled
            startTime.value = settings.startTime
            endTime.value = settings.endTime
            days.value = settings.days
            phone.value = settings.phone
        } catch (e: Exception) {
            message.value = e.message
        }
        // Runs after both the success and the failure path, so the spinner always ends.
        isLoading.value = false
    }
    // Rebuilt on every composition from the same states, then applied to the frame's list scope.
    val content = TaxiShellContent(
        isLoading, channel, enabled, startTime, endTime, days, siteConfig, phone, message, draft, uriHandler, clipboard,
    )
    TaxiScreenFrame(title = "Booking site settings", onBack = onBack) { content(this) }
}

@Composable
fun LoadingIndicator() {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = jadeTheme().accent)
    }
}

@Composable
fun TaxiIntro(channel: Channel) {
    Column {
        Text(channel.name, color = jadeTheme().textPrimary, style = JadeTypography.titleSmall)
        Text("Riders book rides with ${channel.name} on this site during its hours.", color = jadeTheme().textSecondary, style = JadeTypography.bodySmall)
    }
}

@Composable
fun TaxiEnabledSwitch(enabled: MutableState<Boolean>) {
    // The whole row is toggleable, and the Switch has no handler of its own, so each tap flips the
    // value exactly once.
    Row(
        Modifier.fillMaxWidth().toggleable(value = enabled.value, onValueChange = { enabled.value = it }),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text("Booking site on", color = jadeTheme().textPrimary)
        Switch(checked = enabled.value, onCheckedChange = null)
    }
}

/** The day names in the order of the [TaxiFields] days bits (bit 0 Sunday). */
private val weekDays = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

/** [minutes] of the day as HH:MM. */
private fun clockText(minutes: Int): String = "%02d:%02d".format(minutes / 60, minutes % 60)

/** HH:MM as minutes of the day (24:00 is the day's end); null when it is not such a time. */
private fun clockMinutes(text: String): Int? {
    // Parsing comes before the checks, so any part that is not a number gives null. For example,
    // "7:5" gives 425, "24:00" gives 1440, and "12:30:00" fails the size check.
    val parts = text.trim().split(":")
    val hours = parts.getOrNull(0)?.toIntOrNull() ?: return null
    val minutes = parts.getOrNull(1)?.toIntOrNull() ?: return null
    if (parts.size != 2 || minutes !in 0..59 || hours !in 0..24 || (hours == 24 && minutes != 0)) return null
    return hours * 60 + minutes
}

@Composable
private fun ClockField(label: String, minutes: MutableState<Int>) {
    // The typed text is kept as typed; the time changes only when it reads as HH:MM.
    val text = remember { mutableStateOf(clockText(minutes.value)) }
    // While the text does not parse, for example "8:", the stored minutes keep their last valid
    // value.
    OutlinedTextField(
        value = text.value,
        onValueChange = { typed -> text.value = typed; clockMinutes(typed)?.let { minutes.value = it } },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
fun TaxiFields(
    startTime: MutableState<Int>,
    endTime: MutableState<Int>,
    days: MutableState<Int>,
    siteConfig: MutableState<TaxiSiteConfig?>,
    phone: MutableState<String?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Until a site is loaded, site?.copy returns null, so typing into these fields leaves them
        // empty.
        val site = siteConfig.value
        OutlinedTextField(
            value = site?.slug.orEmpty(),
            onValueChange = { slug -> siteConfig.value = site?.copy(slug = slug) },
            label = { Text("Site address") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = site?.area.orEmpty(),
            onValueChange = { area -> siteConfig.value = site?.copy(area = area) },
            label = { Text("Area") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        ClockField("Start time", startTime)
        ClockField("End time", endTime)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            weekDays.forEachIndexed { day, name ->
                val on = days.value and (1 shl day) != 0
                Text(
                    name,
                    color = if (on) jadeTheme().accent else jadeTheme().textMuted,
                    modifier = Modifier
                        .toggleable(value = on, onValueChange = { days.value = days.value xor (1 shl day) })
                        .padding(6.dp),
                )
            }
        }
        // Once the field is cleared, phone holds an empty string rather than null.
        OutlinedTextField(
            value = phone.value.orEmpty(),
            onValueChange = { phone.value = it },
            label = { Text("Phone") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
fun TaxiMessage(text: String) {
    Text(text, color = jadeTheme().textSecondary, style = JadeTypography.bodySmall)
}

@Composable
fun TaxiSaveButton(
    channel: Channel,
    draft: MutableState<String?>,
    enabled: MutableState<Boolean>,
    startTime: MutableState<Int>,
    endTime: MutableState<Int>,
    days: MutableState<Int>,
    phone: MutableState<String?>,
    siteConfig: MutableState<TaxiSiteConfig?>,
    message: MutableState<String?>,
) {
    // The scope belongs to this composition, so a save in progress is cancelled if the button
    // leaves the screen.
    val scope = rememberCoroutineScope()
    Button(onClick = {
        scope.launch {
            try {
                // Sends the current state values, with an empty slug and area when no site is
                // loaded.
                val saved = AppHub.saveTaxiSite(
                    channel.id, enabled.value, siteConfig.value?.slug.orEmpty(), siteConfig.value?.area.orEmpty(), draft.value,
                    startTime.value, endTime.value, days.value, phone.value,
                )
                // Only the site and the enabled flag are replaced by the server's answer. The
                // times, days and phone stay as entered.
                siteConfig.value = saved.site
                enabled.value = saved.site.enabled
                draft.value = null
                message.value = "Website settings saved"
            } catch (e: Exception) {
                // Falls back to a fixed text when the exception carries no message.
                message.value = e.message ?: "Couldn't save the website settings"
            }
        }
    }, modifier = Modifier.fillMaxWidth()) {
        Text("Save")
    }
}

@Composable
fun TaxiShareLink(shareScope: UriHandler, url: String, shareLauncher: ClipboardManager, message: MutableState<String?>) {
    // Open hands the URL to the UriHandler. Copy link puts it on the clipboard and reports "Link
    // copied" through the shared message state.
    Column {
        Text("Share link", color = jadeTheme().textMuted, style = JadeTypography.bodySmall)
        Text(url, color = jadeTheme().accent)
        Row {
            TextButton(onClick = { shareScope.openUri(url) }) { Text("Open") }
            TextButton(onClick = {
                shareLauncher.setText(AnnotatedString(url))
                message.value = "Link copied"
            }) { Text("Copy link") }
        }
    }
}

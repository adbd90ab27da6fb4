package screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import app.ui.devicesScreen
import app.ui.organizationScreen
import app.ui.plansScreen
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.dispatch2.OrgMember
import app.dispatch2.fetchOrgUsers
import app.dispatch2.fetchWalletBalance
import app.ui.AppColors
import app.ui.EsimPurchaseScreen
import app.ui.ScreenContent
import app.ui.covers
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.IconButton
import androidx.compose.ui.res.stringResource
import tt.push.app.R
import purchase.ParkedPurchaseContext
import push.app.core.EsimAssignment
import push.app.core.StoreProduct
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.push.events.ApiClient
import app.ui.DeleteAccountContent
import app.ui.SectionDivider
import app.ui.SettingRow
import kotlinx.coroutines.launch
import push.app.core.AccountDeletion
import syveria.CheckInStore
import syveria.ModeParser
import syveria.MotionSensorListener
import syveria.SafetyCheck
import syveria.SafetyMonitor
import app.ui.NetworkWatchEffect
import syveria.StillnessTimer

/**
 * The pages the account screen's rows open: settings (the lone-worker switch, deleting the account, "My schedule", the
 * quiet hours, and "Organization settings", the organization workspace), Accounts (the signed-in devices; to an org
 * admin, the organization workspace) and the data eSIMs (an admin buys them with [EsimPurchaseScreen] on the
 * organisation's wallet) over the store (plansScreen).
 */
@Composable
fun AccountPage(page: MutableState<String?>, onOpenFleet: () -> Unit) {
    val back = { page.value = null }
    Column(Modifier.fillMaxSize()) {
        // Accounts opens an admin's organization workspace (organizationScreen); to anyone else it is the signed-in devices, which lead with their own Back.
        if (page.value != "devices" || AppHub.isAdmin) TextButton(onClick = back) { Text("Back") }
        when (page.value) {
            "settings" -> SettingsPage(page)
            "devices" -> if (AppHub.isAdmin) organizationScreen(onOpenFleet) else devicesScreen(back)
            "esims" -> EsimsPage()
            "schedule" -> SchedulePage(back)
            "org-settings" -> organizationScreen(onOpenFleet)
        }
    }
}

@Composable
private fun SettingsPage(page: MutableState<String?>) {
    val deleting = remember { mutableStateOf(false) }
    val monitoring = remember { mutableStateOf(SafetyMonitor.monitoring) }
    // An optional lone-worker check runs only while this is on; a required one always runs.
    SettingRow("Lone-worker monitoring", "Fall and stillness checks", icon = {}, trailing = {
        Switch(monitoring.value, { SafetyMonitor.monitoring = it; monitoring.value = it })
    })
    SectionDivider()
    SettingRow("Delete account", "Your profile, devices and messages", icon = {}, onClick = { deleting.value = true })
    SectionDivider()
    SettingRow("My schedule", "The hours voice messages and notifications come in", icon = {}, onClick = { page.value = "schedule" })
    SectionDivider()
    // The organization workspace: an org's, or the invitations to join one.
    if (AppHub.currentOrg() != null || AppHub.orgInvites.isNotEmpty()) {
        SettingRow("Organization settings", "Retention, transcription and who can read them", icon = {}, onClick = { page.value = "org-settings" })
        SectionDivider()
    }
    // Battery optimisation: ScheduleAction (kind 4) asks for the exemption, or once given opens its
    // settings; BatteryOptimizationObserver reads the exemption again each time the page resumes.
    val context = LocalContext.current
    val exempt = remember { mutableStateOf<Any?>(false) }
    val lifecycle = androidx.lifecycle.compose.LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val observer = app.ui.BatteryOptimizationObserver(context.getSystemService(android.os.PowerManager::class.java), context.packageName, exempt)
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    SettingRow("Battery optimisation", if (exempt.value == true) "Off for this app" else "On: Android may stop this app in the background",
        icon = {}, onClick = app.ui.ScheduleAction(context, exempt, 4))
    SectionDivider()
    if (deleting.value) DeleteAccountDialog(deleting)
}

/**
 * The delete-account dialog around [DeleteAccountContent]: the typed username, a busy flag and an
 * error; once deleted, what the server kept, then this phone signs out.
 */
@Composable
private fun DeleteAccountDialog(open: MutableState<Boolean>) {
    val typed = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val deleted = remember { mutableStateOf<AccountDeletion?>(null) }
    val scope = rememberCoroutineScope()
    val done = deleted.value
    if (done != null) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = { open.value = false; AppHub.signOut() }) { Text("OK") } },
            title = { Text("Account deleted") },
            text = {
                Column {
                    if (done.handedOver.isNotEmpty()) Text("Handed over: " + done.handedOver.joinToString(", "))
                    // The retained records are named only when the outcome is "anonymised".
                    if (done.outcome == "anonymised") Text("Kept without your name: " + done.retained.joinToString(", "))
                }
            }
        )
        return
    }
    AlertDialog(
        onDismissRequest = { if (!busy.value) open.value = false },
        confirmButton = {
            TextButton(enabled = !busy.value && typed.value.isNotBlank(), onClick = {
                busy.value = true
                scope.launch {
                    AppHub.fetchChannelInfo(typed.value.trim())
                        .onSuccess { busy.value = false; deleted.value = it }
                        .onFailure { busy.value = false; error.value = it.message ?: "that did not work" }
                }
            }) { Text("Delete") }
        },
        dismissButton = { TextButton(enabled = !busy.value, onClick = { open.value = false }) { Text("Cancel") } },
        title = { Text("Delete account?") },
        text = { remember { DeleteAccountContent(1, typed, busy, error) }(androidx.compose.runtime.currentComposer, 0) }
    )
}

/**
 * The lone-worker safety check while signed in: the org's safety settings go to [SafetyMonitor], the
 * accelerometer feeds [MotionSensorListener], and a raised check is kept in the state returned; one
 * left unanswered past its grace period is escalated as an emergency alert to the worker's first
 * channel, and the state then holds that line.
 */
@Composable
fun SafetyWatch(): MutableState<Any?> {
    val context = LocalContext.current
    val shown = remember { mutableStateOf<Any?>(SafetyMonitor.loadPending(context)) }
    val safety = AppHub.org?.settings?.safety ?: return shown
    DisposableEffect(safety) {
        SafetyMonitor.fallMode = ModeParser.parse(safety.fallDetection)
        SafetyMonitor.noMotionMode = ModeParser.parse(safety.noMotion)
        SafetyMonitor.noMotionWindowMs = safety.noMotionMinutes * 60_000L
        SafetyMonitor.graceMs = safety.graceSeconds * 1_000L
        val manager = context.getSystemService(android.content.Context.SENSOR_SERVICE) as? SensorManager
        val accel = manager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (SafetyMonitor.motionListener == null && accel != null) {
            // Both state machines start from a fresh baseline, the stillness one with the org's window.
            SafetyMonitor.fallDetector = CheckInStore()
            SafetyMonitor.noMotionTimer = StillnessTimer(SafetyMonitor.noMotionWindowMs)
            val listener = MotionSensorListener(context.applicationContext, 0)
            if (manager.registerListener(listener, accel, SensorManager.SENSOR_DELAY_GAME)) SafetyMonitor.motionListener = listener
        }
        // The effect hands SafetyMonitor its callbacks (TriggerHandler) and returns SensorListenerRelease:
        // leaving (signed out, or other settings), the callbacks go and the accelerometer is let go.
        NetworkWatchEffect(shown, context)(this)
    }
    return shown
}

/** The open safety check with its answer, or the line saying it was escalated. */
@Composable
fun SafetyBanner(shown: MutableState<Any?>) {
    val context = LocalContext.current
    when (val value = shown.value) {
        is SafetyCheck -> {
            Text("Safety check (${value.trigger.name.lowercase().replace('_', ' ')}): are you OK?")
            TextButton(onClick = { SafetyMonitor.answer(context); shown.value = null }) { Text("I'm OK") }
        }
        is String -> Text(value)
    }
}

@Composable
private fun EsimsPage() {
    val scope = rememberCoroutineScope()
    val mine = remember { mutableStateOf<List<EsimAssignment>>(emptyList()) }
    val products = remember { mutableStateOf<List<StoreProduct>>(emptyList()) }
    val members = remember { mutableStateOf<List<OrgMember>>(emptyList()) }
    val balance = remember { mutableStateOf<Long?>(null) }
    val result = remember { mutableStateOf<String?>(null) }
    val loads = remember { mutableIntStateOf(0) }
    LaunchedEffect(loads.intValue) {
        mine.value = runCatching { ApiClient.listEsims(false) }.getOrDefault(emptyList())
        if (AppHub.isAdmin) {
            products.value = runCatching { ApiClient.getCatalogue().filter { it.kind == "esim" } }.getOrDefault(emptyList())
            members.value = fetchOrgUsers()
            balance.value = fetchWalletBalance()
        }
    }
    Column(Modifier.padding(16.dp)) {
        Text("Data eSIMs")
        if (mine.value.isEmpty()) Text("No eSIMs issued to you")
        mine.value.forEach { esim -> Text((products.value.firstOrNull { it.id == esim.productId }?.name ?: "eSIM") + " · " + esim.status) }
        if (AppHub.isAdmin) {
            val selectedId = remember { mutableStateOf<String?>(null) }
            val loading = remember { mutableStateOf(false) }
            val quantity = remember { mutableIntStateOf(1) }
            val assignee = remember { mutableStateOf<String?>(null) }
            val selected = products.value.firstOrNull { it.id == selectedId.value }
            val total = (selected?.priceCents ?: 0).toLong() * quantity.intValue
            // The plans' search: ScreenContent draws its label (kind 16), icon (17) and clear button (12).
            val query = remember { mutableStateOf("") }
            val colors = AppColors.current
            OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { ScreenContent(16, colors)() }, leadingIcon = { ScreenContent(17, colors)() },
                trailingIcon = { if (query.value.isNotEmpty()) IconButton({ query.value = "" }) { ScreenContent(12, colors)() } })
            val shown = products.value.filter { it.covers(query.value) }
            if (shown.isEmpty() && query.value.isNotBlank()) Text(stringResource(R.string.esim_search_none, query.value.trim()), color = colors.textMuted)
            Box(Modifier.weight(1f, fill = false)) {
                EsimPurchaseScreen(AppColors.current, shown, members.value, maxOf(0L, total - (balance.value ?: 0L)), selected, total,
                    remember { ParkedPurchaseContext(scope) }, AppHub.org?.id,
                    { ok, reason -> result.value = if (ok) "Ordered" else reason; if (ok) loads.intValue++ },
                    { selectedId.value = null; quantity.intValue = 1; assignee.value = null },
                    selectedId, loading, quantity, assignee, balance.value)
            }
        }
        result.value?.let { Text(it) }
        AppHub.status.value?.let { Text(it) }
        // The store: the plans, the wallet (its balance and top-up) and the eSIM shop.
        Box(Modifier.weight(1f)) { plansScreen(orgMember = AppHub.org != null && !AppHub.isAdmin) }
    }
}

/**
 * The quiet hours as a page ("My Schedule": [app.ui.QuietScheduleScreen], over
 * its ScheduleAction time pickers); each edit is saved as it is made (saveQuietSchedule), so the
 * account screen's Schedule row and the dialog it opens show it.
 */
@Composable
private fun SchedulePage(back: () -> Unit) {
    val context = LocalContext.current
    val edits = remember { mutableStateOf<Any?>(AppHub.quietSchedule.value) }
    val saved = remember { mutableStateOf<push.app.core.QuietSchedule?>(AppHub.quietSchedule.value) }
    LaunchedEffect(edits.value) {
        (edits.value as? push.app.core.QuietSchedule)?.let { if (it != saved.value) app.ui.saveQuietSchedule(saved, it) }
    }
    app.ui.QuietScheduleScreen(app.ui.themeColors(), back, edits, context, 1)()
}

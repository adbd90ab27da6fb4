package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.dispatch2.OrgMember
import app.push.events.ApiClient
import app.push.events.BackendDevice
import app.theme.ThemeColors
import app.usb.adb.UsbEnvironment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import push.app.core.EnrolDevice

/*
 * The parts organizationScreen opens: an admin's "People & devices" rows (devices, channels, users,
 * provisioning) and "Workspace" rows, and the screens they open. Each screen leads with its Back.
 */

/** An admin's "People & devices" rows: each opens its screen by setting its flag. */
@Composable
fun peopleAndDevicesRows(
    colors: ThemeColors,
    showDevices: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    showUsers: MutableState<Boolean>,
    showProvisioning: MutableState<Boolean>,
) {
    actionRow(Icons.Default.Devices, colors.accent, "Devices", "Signed-in and managed devices", { showDevices.value = true })
    actionRow(Icons.Default.Forum, colors.accent, "Channels", "The channels and their members", { showChannels.value = true })
    actionRow(Icons.Default.People, colors.accent, "Users", "Add a user", { showUsers.value = true })
    actionRow(Icons.Default.QrCode, colors.accent, "Provisioning", "Provision a handset over USB or by QR code", { showProvisioning.value = true })
}

/** An admin's "Workspace" rows: the organization's settings, and the web console (in the browser). */
@Composable
fun workspaceRows(colors: ThemeColors, uriHandler: UriHandler, showSettings: MutableState<Boolean>) {
    actionRow(Icons.Default.Tune, colors.accent, "Workspace settings", "Policy, transcription and retention", { showSettings.value = true })
    actionRow(Icons.Default.OpenInBrowser, colors.textSecondary, "Web console", "Audit log, Message Vault and advanced controls",
        { uriHandler.openUri("https://app.example/console") })
}

/**
 * The signed-in devices (DeviceAndCountryList kind 0: name, platform and since when, and "Sign out"
 * for another device) and, to an admin, the organisation's managed handsets.
 */
@Composable
fun devicesScreen(onBack: () -> Unit) {
    val devices = remember { mutableStateOf<List<BackendDevice>?>(null) }
    val managed = remember { mutableStateOf<List<push.app.core.ManagedHandset>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val confirming = remember { mutableStateOf<String?>(null) }
    val removing = remember { mutableStateOf<String?>(null) }
    val result = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(result.value) {
        devices.value = runCatching { ApiClient.getDevices() }.getOrDefault(emptyList())
        // An admin also sees the organisation's managed handsets.
        if (AppHub.isAdmin) managed.value = runCatching { ApiClient.getManagedDevices() }.getOrDefault(emptyList())
    }
    val mine = AppHub.maybeVault().publicKey
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Signed-in devices")
        val rows = devices.value.orEmpty().map { EnrolDevice(it.id, it.publicKey, it.name, it.platform, it.createdAt, current = it.publicKey == mine) }
        val colors = AppColors.current
        LazyColumn(Modifier.heightIn(max = 320.dp)) {
            items(rows.size, itemContent = DeviceAndCountryList(rows, colors, scope, confirming, removing, result) as @Composable LazyItemScope.(Int) -> Unit)
        }
        result.value?.let { Text(it) }
        if (managed.value.isNotEmpty()) Text("Managed devices")
        managed.value.forEach { Text(it.displayName + if (it.revoked) " · revoked" else "") }
    }
}

/**
 * The admin's "Add a user": an org account made from its username and e-mail (POST /org/users), then the activation
 * code to give its user; Create account runs ResetChatStateAction ([UsbEnrolmentJob.createAccount]).
 */
@Composable
fun usersScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val invite = remember { mutableStateOf(false) }
    val inviteCode = remember { mutableStateOf("") }
    val code = remember { mutableStateOf<String?>(null) }
    val created = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val seatError = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Add a user")
        // The member sheet's fields (FormSubmitFunction over LabeledTextField); a refusal shows under the username.
        FormSubmitFunction("New username", name.value, "kim.doe", error.value, !busy.value, false, { v: String -> name.value = v }, 0, 32).invoke(currentComposer, 0)
        FormSubmitFunction("E-mail", email.value, null, null, !busy.value, false, { v: String -> email.value = v }, 0, 32).invoke(currentComposer, 0)
        TextButton(enabled = !busy.value, onClick = ResetChatStateAction(scope, busy, error, seatError, { code.value = null }, code, name, email, invite, inviteCode, created)::invoke) { Text("Create account") }
        created.value?.let { Text("Account $it created") }
        code.value?.let { Text("Activation code: $it") }
        seatError.value?.let { Text(it) }
    }
}

/**
 * The admin's "Provision a handset": over USB, Attach runs AirportFormAction kind 0 ([UsbEnrolmentJob.enrolHandset]:
 * one run at a time, the log cleared first), shows its log and asks before a clean-up that would wipe apps; with no
 * cable, "Show QR code" draws the enrolment QR the new handset scans on its welcome screen (QrCodeCoroutine).
 */
@Composable
fun provisioningScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val log = remember { mutableStateListOf<String>() }
    val busy = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<Boolean?>(null) }
    val user = remember { mutableStateOf<OrgMember?>(null) }
    val confirm = remember { mutableStateOf<CompletableDeferred<Boolean>?>(null) }
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Provision a handset")
        Text("Connect it with a USB-C cable, turn on USB debugging in its Developer options, then tap Attach.")
        TextButton(enabled = !busy.value, onClick = {
            AirportFormAction(log, scope, busy, result, UsbEnvironment(context.applicationContext), AppHub.org?.name.orEmpty(), user, confirm).invoke()
        }) { Text("Attach") }
        val qrError = remember { mutableStateOf<Any?>(null) }
        val qr = remember { mutableStateOf<Any?>(null) }
        val qrBusy = remember { mutableStateOf<Any?>(false) }
        @Suppress("UNCHECKED_CAST") val qrJob = QrCodeCoroutine(AppHub.org?.name, user as MutableState<Any?>, qrError, qr, qrBusy)
        TextButton(enabled = qrBusy.value != true, onClick = { qrError.value = null; qr.value = null; qrBusy.value = true; scope.launch { qrJob.buildQrCode() } }) { Text("Show QR code") }
        qrError.value?.let { Text(it.toString()) }
        (qr.value as? android.graphics.Bitmap)?.let {
            Image(it.asImageBitmap(), "Enrolment QR code", Modifier.size(240.dp))
            Text("Scan this code on the new handset's welcome screen")
        }
        log.forEach { Text(it) }
    }
    confirm.value?.let { answer ->
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = { answer.complete(true) }) { Text("Remove and continue") } },
            dismissButton = { TextButton(onClick = { answer.complete(false) }) { Text("Cancel") } },
            text = { Text("USB activation will permanently uninstall every third-party app not required by this handset's policy. Their local data will be deleted.") },
        )
    }
}

/** The channels the signed-in admin is in, by name, with their member count. */
@Composable
fun channelsScreen(onBack: () -> Unit) {
    val channels = AppHub.channelStore.channels
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Channels")
        if (channels.isEmpty()) Text("No channels yet")
        channels.forEach { Text(it.name + " · " + it.memberCount + " members") }
    }
}

/*
 * Holds three suspend routines for admin screens that report their outcome only by writing into
 * Compose MutableState holders: creating an account, reading the organisation settings, and
 * enrolling a handset attached over USB. Network calls go through ApiClient on Dispatchers.IO,
 * while state writes happen back in the caller's context. Each argument-taking constructor
 * captures one routine and its arguments in a stored lambda, and invoke runs that lambda, so an
 * instance can be launched directly as a coroutine body. The no-argument constructor leaves
 * nothing to run.
 */
package app.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.push.events.ApiClient
import app.dispatch2.Created
import app.dispatch2.EnrolmentMint
import app.dispatch2.NoSeat
import app.dispatch2.Refused
import app.dispatch2.OrgMember as UserDto
import app.log.ItemList
import app.usb.adb.UsbEnvironment
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Suspend bodies for creating an account, loading the organisation settings and enrolling a handset over USB. */
internal class UsbEnrolmentJob() : suspend (CoroutineScope) -> Unit {

    /**
     * Registers a user and maps each of the three result types onto the UI states, and every
     * branch clears busy after writing its outcome. A Created result records the username and
     * calls addUser before the optional activation step.
     */
    suspend fun createAccount(
        addUser: () -> Unit,
        code: MutableState<String?>,
        name: MutableState<String>,
        email: MutableState<String>,
        invite: MutableState<Boolean>,
        inviteCode: MutableState<String>,
        usernameResult: MutableState<String?>,
        error: MutableState<String?>,
        seatError: MutableState<String?>,
        busy: MutableState<Boolean>,
    ) {
        // Without an invite, the invite code is sent as an empty string.
        val providedInvite = if (invite.value) inviteCode.value else ""
        // The form values are read here, before the switch to IO, so the request uses the contents
        // as they stood when the job started.
        val userName = name.value
        val userEmail = email.value
        when (val result = withContext(Dispatchers.IO) { ApiClient.registerUser(userName, userEmail, providedInvite) }) {
            is Created -> {
                usernameResult.value = result.username
                addUser()
                if (invite.value) {
                    // An invited account gets no code here.
                    busy.value = false
                    return
                }
                // Any activation failure, including a thrown exception, becomes null through
                // runCatching. The account then still counts as created, and only the error text
                // explains why there is no code.
                val issued = withContext(Dispatchers.IO) {
                    runCatching { ApiClient.activateUser(id = result.userId) }.getOrNull()
                }
                code.value = issued
                if (code.value == null) {
                    error.value = "The account was created, but issuing a code failed. Try again from their row."
                }
                busy.value = false
            }
            is NoSeat -> {
                seatError.value = result.message
                busy.value = false
            }
            is Refused -> {
                error.value = result.message
                busy.value = false
            }
        }
    }

    /**
     * Fetches the organisation settings once and spreads them over the individual form states. On
     * a failed fetch only fetchFailed is set, and every other state keeps its previous value.
     */
    suspend fun loadSettings(
        fetchFailed: MutableState<Boolean>,
        aiTranscription: MutableState<String>,
        orgSettings: MutableState<JsonObject?>,
        retentionOn: MutableState<Boolean>,
        retentionDays: MutableState<String>,
        keepDeleted: MutableState<Boolean>,
        assistantOn: MutableState<Boolean>,
        mailOn: MutableState<Boolean>,
        emergencyOn: MutableState<Boolean>,
        videoCallsOn: MutableState<Boolean>,
        videoInVideoCalls: MutableState<Boolean>,
    ) {
        val raw: JsonObject? = withContext(Dispatchers.IO) {
            runCatching { ApiClient.orgSettings() }.getOrNull()
        }
        if (raw == null) {
            fetchFailed.value = true
            return
        }
        orgSettings.value = raw
        // A missing or JSON-null aiTranscription falls back to "off".
        aiTranscription.value = raw["aiTranscription"]?.jsonPrimitive?.contentOrNull ?: "off"
        retentionOn.value = jsonFlag("retention", "enabled", raw)
        // days is rendered as text, so 30 becomes "30". A missing retention block, a missing days
        // value or a non-integer such as 7.5 all give an empty string.
        retentionDays.value = (raw["retention"] as? JsonObject)?.get("days")
            ?.jsonPrimitive?.intOrNull?.toString() ?: ""
        keepDeleted.value = jsonFlag("retention", "keepDeleted", raw)
        assistantOn.value = jsonFlag("assistant", "enabled", raw)
        mailOn.value = jsonFlag("mail", "enabled", raw)
        emergencyOn.value = jsonFlag("emergency", "enabled", raw)
        // A missing `calls` block or flag counts as enabled.
        videoCallsOn.value = (raw["calls"] as? JsonObject)?.get("enabled")
            ?.jsonPrimitive?.booleanOrNull ?: true
        videoInVideoCalls.value = (raw["calls"] as? JsonObject)?.get("video")
            ?.jsonPrimitive?.booleanOrNull ?: true
    }

    /**
     * Finds a handset, obtains USB permission, fetches the enrolment code and the APK, optionally
     * waits for a wipe confirmation, then runs adbInstallJob. Each failure path logs a line
     * starting with ✗, clears busy and sets result to false.
     */
    suspend fun enrolHandset(
        context: UsbEnvironment,
        orgName: String,
        scope: CoroutineScope,
        log: ItemList,
        busy: MutableState<Boolean>,
        result: MutableState<Boolean?>,
        user: MutableState<UserDto?>,
        confirm: MutableState<CompletableDeferred<Boolean>?>,
    ) {
        scope.appendLog(log, "Looking for a handset over USB\u2026")
        val usb = context.usbManager
        // Picks the first attached device that has any interface with class 0xFF, subclass 0x42
        // and protocol 1. When several devices match, the one chosen depends on the order of the
        // manager's device map.
        val device = usb.deviceList.values.firstOrNull { d ->
            (0 until d.interfaceCount).any { i ->
                val intf = d.getInterface(i)
                intf.interfaceClass == 0xFF && intf.interfaceSubclass == 0x42 && intf.interfaceProtocol == 1
            }
        }
        if (device == null) {
            scope.appendLog(
                log,
                "\u2717 No handset found. Connect one with a USB-C/OTG cable and make sure USB debugging " +
                    "is turned on in its Developer options.",
            )
            busy.value = false
            result.value = false
            return
        }
        // Vendor and product IDs are printed as four-digit lowercase hex, so an ID of 0x1a2
        // appears as 01a2.
        scope.appendLog(log, "Found ${device.productName ?: device.deviceName}  \u00b7  ${"%04x".format(device.vendorId)}:${"%04x".format(device.productId)}")
        // Already trusted → continue. Otherwise ask through the system prompt; the answer comes back
        // through a broadcast receiver.
        val granted = if (usb.hasPermission(device)) {
            true
        } else {
            // Suspends until the permission broadcast arrives or the coroutine is cancelled.
            suspendCancellableCoroutine { cont ->
                val appContext = context.context
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(c: Context, intent: Intent) {
                        // The receiver removes itself first so this one-shot listener does not
                        // outlive the request. runCatching absorbs the error if cancellation has
                        // already removed it.
                        runCatching { appContext.unregisterReceiver(this) }
                        // A broadcast without the extra counts as a denial.
                        cont.resume(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    }
                }
                ContextCompat.registerReceiver(
                    appContext,
                    receiver,
                    IntentFilter("tt.push.app.USB_ENROL_PERMISSION"),
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
                // From Android 12 a PendingIntent must declare its mutability. It is mutable here
                // so the system can add EXTRA_PERMISSION_GRANTED to the broadcast it sends.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                // The intent names this package, so the broadcast can reach the receiver, which
                // was registered as not exported.
                usb.requestPermission(
                    device,
                    PendingIntent.getBroadcast(
                        appContext,
                        0,
                        Intent("tt.push.app.USB_ENROL_PERMISSION").setPackage(appContext.packageName),
                        flags,
                    ),
                )
                // If the caller cancels while the system prompt is open, the receiver is
                // unregistered here instead of in onReceive.
                cont.invokeOnCancellation { runCatching { appContext.unregisterReceiver(receiver) } }
            }
        }
        if (!granted) {
            scope.appendLog(log, "\u2717 USB permission was denied on this phone.")
            busy.value = false
            result.value = false
            return
        }
        scope.appendLog(log, "Fetching the enrolment code and Device Manager\u2026")
        // Mint the enrolment code, then fetch the APK; a failure of either is reported the same way.
        val handsetName = user.value?.let { "Provisioned for ${it.username}" } ?: "Provisioned from admin phone"
        // The two downloads run one after the other, and the APK is fetched even if minting
        // returned null.
        val issued: EnrolmentMint? = withContext(Dispatchers.IO) { ApiClient.issueAppWithEnrolmentCode(handsetName, orgName) }
        val appBytes: ByteArray? = withContext(Dispatchers.IO) { ApiClient.fetchLatestApkBytes() }
        // An empty APK is treated the same as a failed download.
        if (issued == null || appBytes == null || appBytes.isEmpty()) {
            scope.appendLog(log, "✗ Could not fetch the code or the APK — check the connection and that you are an admin.")
            busy.value = false
            result.value = false
            return
        }
        val prefs = issued.usbCleanup
        // A cleanup plan that would wipe the handset needs the user's confirmation first.
        if (prefs?.wouldWipe() == true) {
            // Putting the deferred into confirm lets the UI complete it with the user's answer.
            // This coroutine waits on it, then clears the slot so the prompt can close.
            val ok = run {
                val c = CompletableDeferred<Boolean>()
                confirm.value = c
                val answer = c.await()
                confirm.value = null
                answer
            }
            if (!ok) {
                scope.appendLog(log, "Cancelled before making any changes to the handset.")
                busy.value = false
                // Unlike the failure paths, cancelling leaves result unchanged.
                return
            }
        }
        // prefs is null when no cleanup plan came with the code, and it is passed on unchanged.
        // The installer's Boolean becomes the final result.
        val ok = withContext(Dispatchers.IO) {
            adbInstallJob(context, device, { line: String -> scope.appendLog(log, line) }, appBytes, issued.token, prefs)
        }
        busy.value = false
        result.value = ok
    }

    /** The enrolment or account creation this job runs when launched as a coroutine body (AirportFormAction kind 0, ResetChatStateAction), or null. */
    private var enrolment: (suspend () -> Unit)? = null

    /** [enrolHandset] with its arguments, launched as a coroutine body; [completion] is the compiled form's continuation slot, unused. */
    constructor(
        context: UsbEnvironment,
        orgName: String,
        scope: CoroutineScope,
        log: ItemList,
        busy: MutableState<Boolean>,
        result: MutableState<Boolean?>,
        user: MutableState<UserDto?>,
        confirm: MutableState<CompletableDeferred<Boolean>?>,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this() {
        // The states are captured by reference, so their values are read only when invoke runs,
        // not at construction.
        enrolment = { enrolHandset(context, orgName, scope, log, busy, result, user, confirm) }
    }

    /** [createAccount] with its arguments, launched as a coroutine body (ResetChatStateAction); [completion] as above. */
    constructor(
        addUser: () -> Unit,
        code: MutableState<String?>,
        name: MutableState<String>,
        email: MutableState<String>,
        invite: MutableState<Boolean>,
        inviteCode: MutableState<String>,
        usernameResult: MutableState<String?>,
        error: MutableState<String?>,
        seatError: MutableState<String?>,
        busy: MutableState<Boolean>,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this() {
        // As with the other constructor, the form states are read at launch time, which lets the
        // user's latest input reach createAccount.
        enrolment = { createAccount(addUser, code, name, email, invite, inviteCode, usernameResult, error, seatError, busy) }
    }

    override suspend fun invoke(p1: CoroutineScope) {
        // The scope argument is ignored, and an instance built with the no-argument constructor
        // completes immediately without doing anything.
        enrolment?.invoke()
    }
}

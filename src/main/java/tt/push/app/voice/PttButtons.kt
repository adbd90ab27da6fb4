package tt.push.app.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import app.devicepolicy.DevicePolicyUtils
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import kotlinx.coroutines.launch

/**
 * Hardware push-to-talk and SOS buttons, reached either as key events ([onKey]) or as vendor
 * broadcasts ([registerReceiver]).
 *
 * Holding the PTT button talks on the [activeTarget] and releasing it stops talking; the SOS button
 * sends an emergency alert to the active channel. Learned keycodes are kept in shared preferences.
 */
object PttButtons {

    private const val TAG = "pushtt-ptt"
    private const val PREFS = "pushtt"
    private const val KEY_PTT = "pttKeycodes"
    private const val KEY_SOS = "sosKeycodes"
    private const val KEY_HW_TRUSTED = "hwButtonsTrusted"

    /** Last key or broadcast seen while learning, for the on-device diagnostic. */
    @Volatile var lastSeen: String? = null    ; private set
    @Volatile var learning = false
    @Volatile var learningSos = false
    /** The talk attempt started by the held button, if any. */
    @Volatile private var holding: TalkAttempt? = null

    private lateinit var appContext: Context
    private val DEFAULT_PTT = setOf(79, 85, 139, 140)
    private val DEFAULT_SOS = setOf(141, 142)
    private var pttCodes = DEFAULT_PTT.toMutableSet()
    private var sosCodes = DEFAULT_SOS.toMutableSet()

    /** Decode a comma separated set of keycodes; skip malformed entries. */
    private fun decode(s: String): MutableSet<Int> =
        s.split(',')
            .mapNotNull { it.trim().toIntOrNull() }
            .toMutableSet()

    /**
     * Drop the held attempt once it is no longer active, unless it was replaced in the meantime.
     */
    private fun discardEndedHolding() {
        val h = holding
        // The attempt is kept only while the talk hub still reports it active; an ended attempt is
        // dropped so the next press can start a new one.
        val retained = TalkAttemptKt.retainActiveTalkAttempt_V9teORc(h, h != null && AppHub.talkAttempts.isActive(h))
        // Only clear when no press or release swapped the attempt during the check, so a newer
        // hold is never overwritten.
        if (holding == h) holding = retained
    }

    /** Act on a PTT/SOS broadcast as decided by [PttBroadcast.decide]. */
    internal fun handle(intent: Intent, senderTrust: PttBroadcast.SenderTrust = PttBroadcast.SenderTrust.UNKNOWN) {
        when (PttBroadcast.decide(
            intent.action,
            AppHub.isLoggedIn(),
            AppHub.isInCall(),
            senderTrust,
            hardwareButtonsTrusted(),
        )) {
            PttBroadcast.Decision.DOWN -> press()
            PttBroadcast.Decision.UP -> release()
            PttBroadcast.Decision.STATEFUL -> if (isDown(intent)) press() else release()
            PttBroadcast.Decision.SOS -> sos()
            PttBroadcast.Decision.OBSERVE -> if (learning) lastSeen = "broadcast ${intent.action}"
            PttBroadcast.Decision.DROP ->
                if (PttBroadcast.isPttOrSos(intent.action)) {
                    if (learning) lastSeen = "broadcast ${intent.action} (refused: untrusted sender)"
                    Log.w(TAG, "refused ${intent.action} from an untrusted sender")
                }
        }
    }

    /** Extras that carry the button state of a stateful broadcast. */
    private val DOWN_EXTRAS = listOf("state", "down", "keydown", "value", "ptt")

    /** Whether a stateful broadcast means "down"; without a known extra it toggles the current hold. */
    private fun isDown(intent: Intent): Boolean {
        // Drop an ended attempt first so a stale hold does not make the toggle read as "up".
        discardEndedHolding()
        for (key in DOWN_EXTRAS) {
            if (!intent.hasExtra(key)) continue
            val value = intent.extras?.get(key)
            return when (value) {
                is Boolean -> value
                is Int -> value != 0
                is String -> value != "0" && !value.equals("up", true) && !value.equals("false", true)
                else -> true
            }
        }
        // With no recognised extra the broadcast toggles: down when nothing is held, up when a
        // hold is active.
        return holding == null
    }

    /** Persist one keycode set under [key]. */
    private fun persist(key: String, codes: Set<Int>) {
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(key, codes.joinToString(",")).apply()
    }

    /** Start talking on the active target unless already holding. */
    private fun press() {
        discardEndedHolding()
        // A second down while holding is ignored, so repeated broadcasts do not stack talk
        // attempts.
        if (holding != null) return
        val target = activeTarget()
        if (target == null) {
            Log.w(TAG, "PTT pressed with no target (channels=${AppHub.channelsById.size})")
            AppHub.postStatus(1800, "No channel to talk on")
            return
        }
        Log.i(TAG, "PTT down \u2192 ${target.title}")
        holding = AppHub.startTalk(target)
    }

    /** Stop the held talk attempt, if any. */
    fun release() {
        // The field is cleared before stopping so a press during the stop starts a new attempt
        // instead of seeing the old one.
        holding?.let { holding = null; AppHub.stopTalkAttempt(it) }
    }

    /**
     * Classify the sender of a broadcast (API 34+): system uids, our own uid and apps signed with the
     * same key are trusted, other apps are not; without a known sender the result is unknown.
     */
    private fun senderTrustOf(receiver: BroadcastReceiver, context: Context): PttBroadcast.SenderTrust {
        // The sender uid is only read on API 34 and up; older releases always report unknown.
        if (android.os.Build.VERSION.SDK_INT < 34) return PttBroadcast.SenderTrust.UNKNOWN
        // sentFromUid can throw or give a negative value when the sender is not known; both count
        // as unknown.
        val uid = runCatching { receiver.sentFromUid }.getOrDefault(-1)
        if (uid < 0) return PttBroadcast.SenderTrust.UNKNOWN
        // Uids below 10000 belong to the system and are trusted; 1000 falls in that range too.
        if (uid == 1000 || uid < 10000) return PttBroadcast.SenderTrust.TRUSTED
        if (uid == android.os.Process.myUid()) return PttBroadcast.SenderTrust.TRUSTED
        return if (context.packageManager.checkSignatures(uid, android.os.Process.myUid()) ==
            android.content.pm.PackageManager.SIGNATURE_MATCH
        ) {
            PttBroadcast.SenderTrust.TRUSTED
        } else {
            PttBroadcast.SenderTrust.UNTRUSTED
        }
    }

    /** Send an emergency alert to the active channel. */
    private fun sos() {
        // SOS only goes to a channel; a conversation target gives the status message instead.
        val target = activeTarget() as? ChannelTarget
        if (target == null) {
            AppHub.postStatus(1800, "No channel for an emergency alert")
            return
        }
        AppHub.scope.launch { AppHub.sendEmergencyAlert(target, activate = true) }
    }

    /**
     * The target the PTT button acts on: the selected conversation, else the first online channel,
     * else the only channel, else the most recent entry.
     */
    fun activeTarget(): ConnectionTarget? {
        // A selected conversation wins over every channel, even an offline one.
        AppHub.getDeviceId()?.let { sel -> AppHub.resolveConvoTarget(sel)?.let { return it } }
        AppHub.channelsById.channels.firstOrNull { it.isOnline }?.let { return ChannelTarget(it) }
        val sole = AppHub.channelsById.channels.singleOrNull()
        // A single channel is used even when it is offline.
        if (sole != null) return ChannelTarget(sole)
        return AppHub.buildRecentEntries().firstOrNull()?.target
    }

    fun handleFromReceiver(receiver: BroadcastReceiver, context: Context, intent: Intent) {
        handle(intent, senderTrustOf(receiver, context))
    }

    /** Load the saved keycodes and the hardware-trust switch. */
    fun init(context: Context) {
        appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A stored empty string decodes to an empty set, leaving no keys bound until reset.
        prefs.getString(KEY_PTT, null)?.let { pttCodes = decode(it) }
        prefs.getString(KEY_SOS, null)?.let { sosCodes = decode(it) }
        hwTrustedFlag = prefs.getBoolean(KEY_HW_TRUSTED, false)
    }

    private var hwTrustedFlag: Boolean = false

    /** Hardware buttons are trusted when switched on explicitly or when the device is managed (cached). */
    private fun hardwareButtonsTrusted(): Boolean {
        if (hwTrustedFlag) return true
        // Enrolment is checked once and cached for the life of the process; a failing check counts
        // as not managed and is cached as well.
        return managedCache ?: runCatching { DevicePolicyUtils.isEnrolled(appContext) }.getOrDefault(false).also { managedCache = it }
    }

    val boundPttCodes: Set<Int> get() = pttCodes

    val boundSosCodes: Set<Int> get() = sosCodes

    /** Add a learned PTT keycode and stop learning. */
    fun learnPtt(code: Int) {
        pttCodes.add(code)
        persist(KEY_PTT, pttCodes)
        learning = false
    }

    @Volatile private var managedCache: Boolean? = null

    fun setHardwareButtonsTrusted(on: Boolean) {
        hwTrustedFlag = on
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_HW_TRUSTED, on).apply()
    }

    /** Listen for the known PTT/SOS broadcast actions; exported so other apps' buttons can reach it. */
    fun registerReceiver(context: Context) {
        val filter = IntentFilter().apply {
            PttBroadcast.ALL_ACTIONS.forEach { a -> addAction(a) }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag must be given; it is exported so other apps' button
            // broadcasts arrive.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregisterReceiver(context: Context) {
        // Unregistering when not registered throws; that is ignored so this can be called more
        // than once.
        runCatching { context.unregisterReceiver(receiver) }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = handleFromReceiver(this, context, intent)
    }

    /** Restore the default keycodes and forget the learned ones. */
    fun resetToDefaults() {
        // Fresh copies keep later learning from changing the defaults.
        pttCodes = DEFAULT_PTT.toMutableSet()
        sosCodes = DEFAULT_SOS.toMutableSet()
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PTT).remove(KEY_SOS).apply()
    }

    /** Handle a key event; returns whether it was consumed. */
    fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        // During a call bound buttons are consumed but ignored, so they neither talk nor reach
        // other handlers.
        if (AppHub.isInCall()) return (keyCode in pttCodes || keyCode in sosCodes)
        // Auto-repeat of a held key is swallowed so a held button starts exactly one talk attempt.
        if (event.repeatCount > 0) {
            return keyCode in pttCodes || keyCode in sosCodes
        }
        val down = event.action == KeyEvent.ACTION_DOWN
        if (keyCode in pttCodes) {
            if (down) press() else release()
            return true
        }
        // Only the down edge sends an alert; the up event is consumed so it does nothing else.
        if (keyCode in sosCodes) {
            if (down) sos()
            return true
        }
        // Bound keys are matched before learning, so learning never rebinds a key that is already
        // PTT or SOS.
        if (learningSos) {
            lastSeen = "keycode $keyCode"
            if (down) learnSos(keyCode)
            return true
        }
        if (!learning) return false
        lastSeen = "keycode $keyCode"
        // Only the down event records the key; the matching up event is still consumed.
        if (down) learnPtt(keyCode)
        return true
    }

    /** Add a learned SOS keycode and stop learning. */
    fun learnSos(code: Int) {
        sosCodes.add(code)
        persist(KEY_SOS, sosCodes)
        learningSos = false
    }

    /**
     * Start talking on [target], picked on the talk panel (PttScreen's TalkPanel) rather than the
     * [activeTarget], unless already holding; [label] is the status the panel showed.
     */
    fun press(target: ConnectionTarget, label: String) {
        discardEndedHolding()
        if (holding != null) return
        Log.i(TAG, "PTT down \u2192 ${target.title} ($label)")
        holding = AppHub.startTalk(target)
    }
}

package tt.push.app.voice

/**
 * The vendor broadcasts that rugged phones and PoC radios send for their PTT and SOS buttons, and
 * the rule that decides what one of them does.
 */
object PttBroadcast {

    /** Who sent a broadcast, as far as the platform tells (API 34+). */
    enum class SenderTrust { TRUSTED, UNTRUSTED, UNKNOWN }

    /** What [PttButtons] does with a broadcast. */
    enum class Decision {
        /** Press the PTT button. */
        DOWN,
        /** Release the PTT button. */
        UP,
        /** One action for both edges; the extras tell which. */
        STATEFUL,
        /** Send an emergency alert. */
        SOS,
        /** Not acted on; only shown while learning buttons. */
        OBSERVE,
        /** Refused: a PTT or SOS broadcast from a sender that is not trusted. */
        DROP,
    }

    val DOWN_ACTIONS = setOf(
        "android.intent.action.PTT.down",
        "android.intent.action.PTT_DOWN",
        "com.sonim.intent.action.PTT_KEY_DOWN",
        "com.runbo.ptt.key.down",
        "com.zello.ptt.down",
    )

    val UP_ACTIONS = setOf(
        "android.intent.action.PTT.up",
        "android.intent.action.PTT_UP",
        "com.sonim.intent.action.PTT_KEY_UP",
        "com.runbo.ptt.key.up",
        "com.zello.ptt.up",
    )

    val STATEFUL_ACTIONS = setOf(
        "android.intent.action.PTT",
        "com.kodiak.intent.action.PTT_BUTTON",
    )

    val SOS_ACTIONS = setOf(
        "android.intent.action.SOS.down",
        "android.intent.action.SOS",
        "com.sonim.intent.action.SOS_KEY_DOWN",
        "com.runbo.sos.key.down",
    )

    val ALL_ACTIONS: List<String> = (DOWN_ACTIONS + UP_ACTIONS + STATEFUL_ACTIONS + SOS_ACTIONS).toList()

    fun isPttOrSos(action: String?): Boolean = action != null && action in ALL_ACTIONS

    /**
     * A PTT or SOS broadcast is acted on only when signed in and not in a call, and only from a
     * trusted sender; an unknown sender counts as trusted only while hardware buttons are
     * trusted. Anything else is observed (for learning) or dropped.
     */
    fun decide(
        action: String?,
        loggedIn: Boolean,
        inCall: Boolean,
        senderTrust: SenderTrust,
        hardwareButtonsTrusted: Boolean,
    ): Decision {
        if (!isPttOrSos(action)) return Decision.OBSERVE
        val trusted = when (senderTrust) {
            SenderTrust.TRUSTED -> true
            SenderTrust.UNTRUSTED -> false
            SenderTrust.UNKNOWN -> hardwareButtonsTrusted
        }
        if (!trusted) return Decision.DROP
        if (!loggedIn || inCall) return Decision.OBSERVE
        return when (action) {
            in DOWN_ACTIONS -> Decision.DOWN
            in UP_ACTIONS -> Decision.UP
            in STATEFUL_ACTIONS -> Decision.STATEFUL
            else -> Decision.SOS
        }
    }
}

package app.chat.actions

// Kind 0 sends a cancel signal to the session; any other kind reports whether the session waits before starting.
class RemoteCancelAction(
    val owner: RemoteSession,
    val kind: Int
) : () -> Any {

    /**
     * Kind 0 returns Unit. Every other kind returns a Boolean that is true when the session does
     * not start immediately.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            owner.eventChannel?.trySend(CancelSignal)
            Unit
        }
        else -> !owner.startsImmediately()
    }
}

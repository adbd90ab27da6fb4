package offgrid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs [action] only while the session still has the captured generation and group session. */
public final class EpochGuardedAction implements Function0 {
    public final long epochAt;

    public final WifiDirectSession session;

    public final PeerTransport expectedRound;

    public final Function0 action;

    /** Runs [action] only while the session still has the captured generation and group session. */
    public EpochGuardedAction(long epochAt, Function0 action, PeerTransport expectedRound, WifiDirectSession session) {
        this.epochAt = epochAt;
        this.session = session;
        this.expectedRound = expectedRound;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Both checks must pass: a newer generation or a replaced group session drops the action
        // silently. The session is compared by identity.
        if (epochAt == session.getGeneration() && session.getGroupSession() == expectedRound) {
            action.invoke();
        }

        return Unit.INSTANCE;
    }
}

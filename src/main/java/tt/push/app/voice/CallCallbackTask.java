/*
 * Runnable that carries two untyped arguments and, on run, either applies a status to a
 * PhoneBridgeEngine or expires an incoming call's ring.
 */
package tt.push.app.voice;

import android.content.Context;

public final class CallCallbackTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public CallCallbackTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 needs first to be a PhoneBridgeEngine and second its Status; any other kind needs
        // an Incoming call and a Context, and a mismatch throws ClassCastException only when run.
        switch (this.kind) {
            case 0:
                PhoneBridgeEngine.applyStatus(
                        (PhoneBridgeEngine) this.first, (PhoneBridgeEngine.Status) this.second);
                return;
            default:
                PhoneCall.expireRing(
                        (PhoneCall.Incoming) this.first, (Context) this.second);
                return;
        }
    }
}

/*
 * Dispose callback that detaches a handler from a TalkAttemptSlot when its effect leaves the
 * composition. Variant 0 first sets its Boolean state to false, then clears the shared end-call
 * handler. The other variants clear whichever Function1 the state holds at that moment.
 */
package app.ui;

import app.channel.TalkAttemptSlot;

public final class TalkAttemptDisposer implements androidx.compose.runtime.DisposableEffectResult {

    public final int variant;

    public final TalkAttemptSlot slot;

    public final androidx.compose.runtime.MutableState state;

    public TalkAttemptDisposer(TalkAttemptSlot talkAttemptSlot, androidx.compose.runtime.MutableState mutableState, int variant) {
        this.variant = variant;
        this.slot = talkAttemptSlot;
        this.state = mutableState;
    }

    @Override
    public final void dispose() {
        switch (this.variant) {
            case 0:
                // The flag is reset before the slot is cleared.
                this.state.setValue(Boolean.FALSE);
                this.slot.clear(TalkAttemptHandler.endCallHandler);
                break;
            case 1:
                // The callback is read when dispose runs, so the most recent value stored in the
                // state is the one removed.
                kotlin.jvm.functions.Function1 callback =
                        (kotlin.jvm.functions.Function1) this.state.getValue();
                this.slot.clear(callback);
                break;
            default:
                kotlin.jvm.functions.Function1 callback2 =
                        (kotlin.jvm.functions.Function1) this.state.getValue();
                this.slot.clear(callback2);
                break;
        }
    }
}

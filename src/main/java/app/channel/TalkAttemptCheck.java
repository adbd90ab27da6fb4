/*
 * Returns a Boolean that is false when the check is disabled, and otherwise the result of the
 * slot's acquire call for the accessibility input source.
 */
package app.channel;

import app.dispatch2.AppHub;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class TalkAttemptCheck implements Function0<Boolean> {

    public final int mode;

    public final boolean enabled;

    public final TalkAttemptSlot slot;

    public final MutableState callbackState;

    public TalkAttemptCheck(boolean enabled, TalkAttemptSlot talkAttemptSlot, MutableState mutableState, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.slot = talkAttemptSlot;
        this.callbackState = mutableState;
    }

    @Override
    public final Boolean invoke() {
        boolean active;
        // Both branches are identical, so mode does not change the result.
        switch (this.mode) {
            case 0:
                active = this.enabled;
                // When disabled, the slot and the state are not touched.
                if (active) {
                    InputSource inputSource = InputSource.ACCESSIBILITY;
                    // AppHub::isTalkAttemptActive is handed to acquire as a function from
                    // TalkAttempt to Boolean.
                    kotlin.jvm.functions.Function1 callableAdapter = (kotlin.jvm.functions.Function1<tt.push.app.voice.TalkAttempt, Boolean>) AppHub::isTalkAttemptActive;
                    // The callback is read from the state on each invoke, so the latest stored
                    // Function0 is used; a value of any other type throws ClassCastException.
                    Function0 function0 = (Function0) this.callbackState.getValue();
                    active = this.slot.acquire(inputSource, callableAdapter, function0);
                }
                return Boolean.valueOf(active);
            default:
                active = this.enabled;
                if (active) {
                    InputSource inputSource2 = InputSource.ACCESSIBILITY;
                    kotlin.jvm.functions.Function1 callableAdapter2 = (kotlin.jvm.functions.Function1<tt.push.app.voice.TalkAttempt, Boolean>) AppHub::isTalkAttemptActive;
                    Function0 function02 = (Function0) this.callbackState.getValue();
                    active = this.slot.acquire(inputSource2, callableAdapter2, function02);
                }
                return Boolean.valueOf(active);
        }
    }
}

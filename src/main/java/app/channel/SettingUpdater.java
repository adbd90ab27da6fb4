/*
 * Releases the accessibility input source on a captured TalkAttemptSlot, passing whatever callback
 * the state holds at the moment of the call, and then reports TRUE. Both variants do the same
 * thing.
 */
package app.channel;

public final class SettingUpdater implements kotlin.jvm.functions.Function0<Boolean> {
    public final androidx.compose.runtime.MutableState $callbackState;
    public final int variant;
    public final TalkAttemptSlot $settings;

    public SettingUpdater(TalkAttemptSlot settings, androidx.compose.runtime.MutableState callbackState, int variant) {
        this.variant = variant;
        this.$settings = settings;
        this.$callbackState = callbackState;
    }

    @Override
    public final Boolean invoke() {
        switch (this.variant) {
            case 0: {
                InputSource inputSource = InputSource.ACCESSIBILITY;
                // The callback is read at call time, not at construction, so a later change to the
                // state is honored; the state must hold a Function1 or null, or the cast fails.
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$callbackState.getValue();
                this.$settings.release(inputSource, callback);
                break;
            }
            default: {
                InputSource inputSource = InputSource.ACCESSIBILITY;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$callbackState.getValue();
                this.$settings.release(inputSource, callback);
                break;
            }
        }
        return Boolean.TRUE;
    }
}

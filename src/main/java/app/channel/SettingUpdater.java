package app.channel;

/**
 * Both variants bind the same accessibility source, so the variant number has no effect on
 * behaviour.
 */
public final class SettingUpdater implements gb.a_2 {
    public final x1.t0_2 $callbackState;
    public final int variant;
    public final TalkAttemptSlot $settings;

    public SettingUpdater(TalkAttemptSlot settings, x1.t0_2 callbackState, int variant) {
        this.variant = variant;
        this.$settings = settings;
        this.$callbackState = callbackState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                InputSource inputSource = InputSource.ACCESSIBILITY;
                // The callback is read from state at call time, so a later replacement of that
                // state is picked up.
                gb.c_2 callback = (gb.c_2) this.$callbackState.getValue();
                this.$settings.bind(inputSource, callback);
                break;
            }
            default: {
                InputSource inputSource = InputSource.ACCESSIBILITY;
                gb.c_2 callback = (gb.c_2) this.$callbackState.getValue();
                this.$settings.bind(inputSource, callback);
                break;
            }
        }
        // Always reports true to the caller, whatever bind did.
        return Boolean.TRUE;
    }
}

/*
 * Static lookup table, filled once when the class loads, that turns each PhoneCall.State ordinal
 * into a fixed case number from 1 to 5 for switch statements.
 */
package app.ui;

import tt.push.app.voice.PhoneCall;

/** Maps PhoneCall.State ordinals to switch indices. */
public abstract class PhoneCallStateMap {
    public static final int[] $SwitchMap$tt$push$app$voice$PhoneCall$State;

    static {
        // The array is sized from the enum as it exists at run time, so any ordinal that gets no
        // assignment below stays 0.
        int[] map = new int[PhoneCall.State.values().length];
        // Each write has its own NoSuchFieldError guard. A constant missing at run time leaves its
        // slot at 0 without skipping the writes that follow.
        try {
            map[PhoneCall.State.Connecting.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PhoneCall.State.Ringing.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PhoneCall.State.Connected.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PhoneCall.State.Ended.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PhoneCall.State.Idle.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$tt$push$app$voice$PhoneCall$State = map;
    }
}

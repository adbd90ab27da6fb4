package app.ui;

import app.push.events.DispatchStatus;

/**
 * Holds the switch table used to branch on DeliveryState.
 */
public abstract class DeliveryStateMap {
    public static final int[] $SwitchMap$pf$DeliveryState;

    // Maps each delivery state to its switch index; states missing at runtime are skipped.
    static {
        int[] map = new int[DispatchStatus.values().length];
        try {
            map[DispatchStatus.Sent.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DispatchStatus.Queued.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DispatchStatus.Rejected.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pf$DeliveryState = map;
    }
}

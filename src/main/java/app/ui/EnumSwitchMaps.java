/*
 * Builds two lookup tables, indexed by enum ordinal, that turn DataLink and ForwardingPhase
 * constants into small case numbers starting at 1. Slots for constants not listed stay 0.
 */
package app.ui;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$ui$TransportType;
    public static final int[] $SwitchMap$forwarding$ForwarderState;

    static {
        int[] iArr = new int[DataLink.values().length];
        // Each assignment has its own try, so a constant missing at run time leaves only its slot
        // at 0 and does not stop class initialization.
        try {
            iArr[DataLink.PHONE_USB.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DataLink.JSON.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[DataLink.BASESTATION.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$app$ui$TransportType = iArr;
        // The array is sized by the enum's current constant count, so any constant beyond the four
        // listed gets a 0 slot.
        int[] iArr2 = new int[app.push.service.ForwardingPhase.values().length];
        try {
            iArr2[app.push.service.ForwardingPhase.FORWARDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr2[app.push.service.ForwardingPhase.STARTING.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr2[app.push.service.ForwardingPhase.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr2[app.push.service.ForwardingPhase.STOPPED.ordinal()] = 4;
        } catch (NoSuchFieldError unused7) {
        }
        $SwitchMap$forwarding$ForwarderState = iArr2;
    }
}

/*
 * Callback that compares a fixed OverlayPosition with the one passed in, using one of four
 * OverlayPttLayoutKt comparisons selected by kind.
 */
package tt.push.app.voice;

import functions.ValueCallback;

public final class OverlayPositionFunction implements ValueCallback {
    public final int kind;
    public final OverlayPosition position;

    public OverlayPositionFunction(OverlayPosition position, int kind) {
        this.kind = kind;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0, 1 and 2 compare by squared distance, below-first order and vertical distance;
        // every other kind compares by horizontal distance. The argument must be an
        // OverlayPosition.
        switch (this.kind) {
            case 0:
                return OverlayPttLayoutKt.compareSquaredDistance(this.position, (OverlayPosition) obj);
            case 1:
                return OverlayPttLayoutKt.compareBelowFirst(this.position, (OverlayPosition) obj);
            case 2:
                return OverlayPttLayoutKt.compareVerticalDistance(this.position, (OverlayPosition) obj);
            default:
                return OverlayPttLayoutKt.compareHorizontalDistance(this.position, (OverlayPosition) obj);
        }
    }
}

package tt.push.app.voice;

import androidx.core.math.MathUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live transmit and receive level, stored per direction as a 0..10_000 fixed-point
 * {@link AtomicInteger}.
 */
public final class AudioLevel {

    public static final AudioLevel INSTANCE = new AudioLevel();

    private AudioLevel() {
    }

    /**
     * Levels are stored as ints so readers on other threads see a whole value without locking;
     * 10_000 gives four decimal places.
     */
    private static final AtomicInteger txRaw = new AtomicInteger(0);
    private static final AtomicInteger rxRaw = new AtomicInteger(0);

    /** Current transmit level, normalized 0..1. */
    public final float getTx() {
        // Example: a stored 2_500 reads back as 0.25.
        return txRaw.get() / 10_000f;
    }

    /** Current receive level, normalized 0..1. */
    public final float getRx() {
        return rxRaw.get() / 10_000f;
    }

    public final void publishTx(float level) {
        // Clamped before scaling, so out-of-range or negative input lands on 0 or 10_000; the cast
        // truncates, e.g. 0.99995 stores 9_999.
        txRaw.set((int) (MathUtils.clamp(level, 0f, 1f) * 10_000));
    }

    public final void publishRx(float level) {
        rxRaw.set((int) (MathUtils.clamp(level, 0f, 1f) * 10_000));
    }

    public final void resetTx() {
        txRaw.set(0);
    }

    public final void resetRx() {
        rxRaw.set(0);
    }
}

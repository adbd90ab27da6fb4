package tt.push.app.voice;

/**
 * Attack/release envelope for mic level: fast attack (0.5), slow decay (0.12).
 */
public final class Envelope {

    private float value = 0f;

    /** Push a new raw level and return the smoothed value. */
    public final float push(float raw) {
        // Rising input moves half the gap per push, falling input only 12%: from 0 toward 1 one
        // push gives 0.5, and from 1 toward 0 it gives 0.88.
        float k = raw > value ? 0.5f : 0.12f;
        value += (raw - value) * k;
        return value;
    }

    /** Reset to zero. */
    public final void reset() {
        value = 0f;
    }
}

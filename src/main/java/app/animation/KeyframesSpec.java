/*
 * Eases from a start value to an end value over a fixed duration after a delay, both given in
 * milliseconds and also kept in nanoseconds. velocityAt returns the eased position, and valueAt
 * derives a per-second rate from two such positions.
 */
package app.animation;

import kotlin.ranges.RangesKt;

public final class KeyframesSpec implements FloatAnimationSpec {
    public final int durationMillis;
    public final int delayMillis;
    public final y0.x_2 easing;
    public final long durationNanos2;
    public final long delayNanos;

    public KeyframesSpec(int durationMillis, int delayMillis, y0.x_2 easing) {
        this.durationMillis = durationMillis;
        this.delayMillis = delayMillis;
        this.easing = easing;
        // Multiplying by the long 1000000L widens before the product, so 3000 ms becomes
        // 3,000,000,000 ns without int overflow.
        this.durationNanos2 = durationMillis * 1000000L;
        this.delayNanos = delayMillis * 1000000L;
    }

    @Override // app.animation.FloatAnimationSpec
    public final long durationNanos(float initialValue, float targetValue, float initialVelocity) {
        return (this.delayMillis + this.durationMillis) * 1000000L;
    }

    @Override // app.animation.FloatAnimationSpec
    public final float velocityAt(long playTimeNanos, float startValue, float endValue, float startVelocity) {
        float f;
        float f2;
        // Time before the delay clamps to 0 and time past the end clamps to the full duration;
        // with a 100 ms delay and a 300 ms duration, a 250 ms play time becomes 150 ms, fraction
        // 0.5.
        long clampedTime = RangesKt.coerceIn(playTimeNanos - this.delayNanos, 0L, this.durationNanos2);
        // A zero duration jumps straight to the end value, which also avoids dividing by zero.
        if (this.durationMillis == 0) {
            f = 1.0f;
        } else {
            f = clampedTime / ((float) this.durationNanos2);
        }
        if (f < 0.0f) {
            f2 = 0.0f;
        } else {
            f2 = f;
        }
        if (!(f2 > 1.0f)) {
            f = f2;
        } else {
            f = 1.0f;
        }
        float eased = this.easing.a(f);
        y0.k1_2 converter = y0.l1_2.a;
        // Linear blend on the eased fraction: start 0, end 10 and eased 0.25 give 2.5.
        return (startValue * (1 - eased)) + (endValue * eased);
    }

    // Derives the velocity from the value change over the preceding millisecond.
    @Override // app.animation.FloatAnimationSpec
    public final float valueAt(long playTimeNanos, float startValue, float endValue, float startVelocity) {
        long clampedTime = RangesKt.coerceIn(playTimeNanos - this.delayNanos, 0L, this.durationNanos2);
        if (clampedTime < 0) {
            return 0.0f;
        }
        // At clamped time zero, including any time still inside the delay, no earlier sample
        // exists, so the caller's start velocity is returned.
        if (clampedTime == 0) {
            return startVelocity;
        }
        float velocityAt = velocityAt(clampedTime - 1000000, startValue, endValue, startVelocity);
        float velocityAt2 = velocityAt(clampedTime, startValue, endValue, startVelocity);
        // The difference over 1 ms times 1000 gives change per second, so a change of 0.02 in that
        // millisecond becomes 20.
        return (velocityAt2 - velocityAt) * 1000.0f;
    }
}

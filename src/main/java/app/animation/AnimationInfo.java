/*
 * Exposes an animation's target, converter, duration and running flag, plus its value or state at
 * any play time in nanoseconds.
 */
package app.animation;

public interface AnimationInfo {
    Object getTargetValue();

    Object getValueAt(long playTimeNanos);

    y0.k1_2 getTypeConverter();

    boolean isRunning();

    long getDurationNanos();

    y0.p_2 getStateAt(long playTimeNanos);

    default boolean hasReached(long playTimeNanos) {
        return playTimeNanos >= getDurationNanos();
    }
}

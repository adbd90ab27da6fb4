/*
 * Float animation spec built from three primitives: duration, value and velocity at a play time.
 * endValue defaults to the value at the computed duration.
 */
package app.animation;

public interface FloatAnimationSpec extends y0.j {
    default float endValue(float initialValue, float targetValue, float initialVelocity) {
        return valueAt(durationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }

    float velocityAt(long playTimeNanos, float startValue, float endValue, float startVelocity);

    float valueAt(long playTimeNanos, float startValue, float endValue, float startVelocity);

    long durationNanos(float initialValue, float targetValue, float initialVelocity);

    @Override // y0.j
    default y0.m1_2 a(y0.k1_2 typeConverter) {
        return new com.google.firebase.messaging.v_2(this);
    }
}

/*
 * Tracks one animated number owned by an AnimationHost: its start and target, converter, finished
 * and initialized flags, and start time. The constructor seeds valueState with the initial value
 * and builds a y0.y0_2 from the spec, converter, start and target. getValue reads valueState, so
 * readers see whatever was last written there.
 */
package app.animation;

public final class AnimationState implements x1.d2_2 {
    public final y0.k1_2 typeConverter;
    public y0.y0_2 animation;
    public final x1.a1_2 valueState;
    public Number targetValue;
    public final AnimationHost owner;
    public Number initialValue;
    public boolean isFinished;
    public boolean isInitialized;
    public long startTimeNanos;

    public AnimationState(AnimationHost owner, Number initialValue, Number targetValue, y0.k1_2 typeConverter, y0.d0_2 animationSpec) {
        this.owner = owner;
        this.initialValue = initialValue;
        this.targetValue = targetValue;
        this.typeConverter = typeConverter;
        this.valueState = x1.d_2.N(initialValue, x1.o0_2.M);
        this.animation = new y0.y0_2(animationSpec, typeConverter, this.initialValue, this.targetValue, null);
    }

    @Override // x1.d2_2
    public final Object getValue() {
        return this.valueState.getValue();
    }
}

/*
 * Returns the stored float coerced into 0..1 through Kotlin's coerceIn, so 1.5f yields 1.0 and
 * -0.2f yields 0.0.
 */
package app.ui;

public final /* synthetic */ class ClampedFloatSupplier implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ float value;

    public /* synthetic */ ClampedFloatSupplier(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        float result = kotlin.ranges.RangesKt.coerceIn(this.value, 0.0f, 1.0f);
        return result;
    }
}

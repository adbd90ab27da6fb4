/*
 * Composable lambda that renders the scaled layout for a stored size, casting the first argument
 * to a Composer and passing a constant flag value.
 */
package app.ui;

public final class ScaledContent implements functions.Function2 {
    public final float size;

    public ScaledContent(int i10, float f10) {
        this.size = f10;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(7);
        Helpers.scaledLayout(size, composer, changedFlags);
        return stdlib.Unit.INSTANCE;
    }
}

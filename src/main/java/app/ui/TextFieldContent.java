/*
 * Holds every argument of a text field call so it can be re-invoked as a composable lambda with a
 * Composer and an Integer. On each invoke the stored flags gain bit 1 before updateChangedFlags,
 * and the default mask is passed through unchanged.
 */
package app.ui;

public final class TextFieldContent implements functions.Function2 {
    public final String label;
    public final functions.Function0 onAction;
    public final composeui.Modifier modifier;
    public final boolean enabled;
    public final vector.ImageVector textStyle;
    public final float alpha;
    public final int changedFlags;
    public final int defaultFlags;

    public TextFieldContent(String str, functions.Function0 function0, composeui.Modifier modifier, boolean z, vector.ImageVector imageVector, float f10, int i10, int i11) {
        this.label = str;
        this.onAction = function0;
        this.modifier = modifier;
        this.enabled = z;
        this.textStyle = imageVector;
        this.alpha = f10;
        this.changedFlags = i10;
        this.defaultFlags = i11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // For stored flags of 6, updateChangedFlags receives 6 | 1 = 7; flags that are already odd
        // are left unchanged by the OR.
        int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SheetScaffoldKt.textField(label, onAction, modifier, enabled, textStyle, alpha, composer, changedFlags, defaultFlags);
        return stdlib.Unit.INSTANCE;
    }
}

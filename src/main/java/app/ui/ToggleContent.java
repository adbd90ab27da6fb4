/*
 * Composable lambda that draws a status label from a stored text and enabled state. It forwards
 * the stored flags with bit 1 set, plus the extra flag value unchanged.
 */
package app.ui;

public final class ToggleContent implements functions.Function2 {
    public final int flags;
    public final String text;
    public final boolean enabled;
    public final int extraFlags;

    /**
     * The constructor takes its arguments in the order text, flags, extraFlags, enabled, which
     * differs from the field order.
     */
    public ToggleContent(String str, int i10, int i11, boolean z) {
        this.text = str;
        this.enabled = z;
        this.flags = i10;
        this.extraFlags = i11;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DispatchOfferKt.showStatusLabel(text, enabled, composer, changedFlags, extraFlags);
        return stdlib.Unit.INSTANCE;
    }
}

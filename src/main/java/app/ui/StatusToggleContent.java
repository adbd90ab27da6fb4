/*
 * Recomposition lambda for SheetScaffoldKt.StatusToggles with two stored booleans. The
 * two-argument constructor selects variant 0, which honours the caller's mask and may skip. The
 * three-argument constructor selects variant 1, which always redraws with flags built from the
 * constant 1.
 */
package app.ui;

public final class StatusToggleContent implements functions.Function2 {

    public final int variant;

    public final boolean first;

    public final boolean second;

    public StatusToggleContent(int flags, boolean first, boolean second) {
        this.variant = 1;
        this.first = first;
        this.second = second;
    }

    public StatusToggleContent(boolean first, boolean second) {
        this.variant = 0;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        runtime.Composer composer = (runtime.Composer) obj;
        Integer num = (Integer) obj2;
        switch (variant) {
            case 0:
                // Skips only when the mask's low two bits equal 2 and the composer is skipping.
                // Otherwise it draws with a zero mask.
                if ((num.intValue() & 3) != 2 || !composer.getSkipping()) {
                    SheetScaffoldKt.StatusToggles(this.first, this.second, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                // This cast acts only as a type check, and the caller's mask is replaced by flags
                // built from 1.
                num.getClass();
                int changedFlags = runtime.ComposerKt.updateChangedFlags(1);
                SheetScaffoldKt.StatusToggles(this.first, this.second, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
        }
    }
}

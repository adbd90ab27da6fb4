/*
 * Draws a section header in one of two ways, picked by which constructor built it. Kind 0 holds a
 * Modifier in target and hands color, selected and that modifier to Helpers.sectionLabel; kind 1
 * holds a String in target and draws it as padded large-label text. Because target is typed
 * Object, each branch's cast relies on kind matching the constructor used.
 */
package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import material.TextComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.Modifier;
import app.compose.Lowered;

public final class HeaderContent implements Function2 {

    public final int kind;

    public final long color;

    public final boolean selected;

    public final Object target;

    public HeaderContent(long color, boolean selected, Modifier modifier, int flags) {
        this.kind = 0;
        this.color = color;
        this.selected = selected;
        this.target = modifier;
    }

    @Override
    public final Object invoke(final Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Modifier modifier = (Modifier) this.target;
                ((Integer) obj2).intValue();
                Helpers.sectionLabel(this.color, this.selected, modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(55));
                return Unit.INSTANCE;
            default:
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    long textColor;
                    // Selected text uses the stored color; otherwise it reads onSecondary from the
                    // theme colors local. Each branch opens its own replace group with a distinct
                    // key, so flipping selected swaps groups instead of reusing one.
                    if (this.selected) {
                        composer.startReplaceGroup(-1454587329);
                        composer.endReplaceGroup();
                        textColor = this.color;
                    } else {
                        composer.startReplaceGroup(-1454586752);
                        textColor = ((app.theme.ThemeColors) composer.consume(app.theme.ThemeLocals.LocalThemeColors)).getOnSecondary();
                        composer.endReplaceGroup();
                    }
                    TextStyle textStyleDef = ThemeDefaults.typography.getLabelLarge();
                    TextComposables.text((String) this.target, Lowered.paddingHV(Modifier.Companion, 11, 7), textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, textStyleDef, composer, 48, 0, 65528);
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Builds kind 1, where target holds the header string.
     */
    public HeaderContent(boolean selected, String str, long color) {
        this.kind = 1;
        this.selected = selected;
        this.color = color;
        this.target = str;
    }
}

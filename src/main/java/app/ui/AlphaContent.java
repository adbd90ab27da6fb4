/*
 * Composable lambda that draws a SafetyIcon at size 40 with the given icon, passing the color
 * together with a copy of it at 16% alpha. When the changed bits report no change and the composer
 * is skipping, it skips to the group end instead.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AlphaContent implements Function2 {
    public final long color;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;

    public AlphaContent(long color, androidx.compose.ui.graphics.vector.ImageVector icon) {
        this.color = color;
        this.icon = icon;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        if ((((Integer) changedArg).intValue() & 3) != 2 || !composer.getSkipping()) {
            Unit unit2 = Unit.INSTANCE;
            SheetScaffoldKt.SafetyIcon(this.icon, app.compose.Lowered.colorAlpha(0.16f, this.color), 40, this.color, composer, 384, 16);
            unit = unit2;
        } else {
            composer.skipToGroupEnd();
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}

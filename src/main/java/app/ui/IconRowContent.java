/*
 * Recomposition lambda for an icon row with a title, a subtitle, an icon and a click callback. The
 * constructor that takes the icon first sets variant 0, which draws Helpers.IconTextRow. The
 * constructor that takes the title first sets variant 1, which draws MapLayerUtils.LayerIconRow.
 * Both calls receive the same arguments in the same order.
 */
package app.ui;

public final class IconRowContent implements kotlin.jvm.functions.Function2 {

    public final int variant;

    public final String title;

    public final String subtitle;

    public final androidx.compose.ui.graphics.vector.ImageVector icon;

    public final kotlin.jvm.functions.Function0 onClick;
    /**
     * The changed mask from the original call, reused on each recomposition.
     */
    public final int changed;

    public IconRowContent(String title, String subtitle, androidx.compose.ui.graphics.vector.ImageVector icon, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.variant = 1;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.onClick = onClick;
        this.changed = changed;
    }

    public IconRowContent(androidx.compose.ui.graphics.vector.ImageVector icon, String title, String subtitle, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.variant = 0;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // OR-ing with 1 sets the lowest bit of the saved mask before updateChangedFlags
                // adjusts it; for example, a stored 6 becomes 7.
                Helpers.IconTextRow(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.onClick, this.title, this.subtitle, this.icon, composer);
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Same flag handling as in variant 0, but the row is drawn by a different
                // composable.
                MapLayerUtils.LayerIconRow(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.onClick, this.title, this.subtitle, this.icon, composer2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

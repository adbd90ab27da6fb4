/*
 * Wraps stored composable content in one of three containers chosen by kind: PlanScreens.card,
 * BrandingTheme.applyBranding or WeatherScreensKt.showCard.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SectionContent implements Function2 {

    public final int kind;

    public final ComposableLambda content;

    public SectionContent(ComposableLambda content, int flags, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                PlanScreens.card(this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 1:
                BrandingTheme.applyBranding(this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            // Any kind other than 0 or 1 lands here and shows the content with showCard.
            default:
                WeatherScreensKt.showCard(this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        return Unit.INSTANCE;
    }
}

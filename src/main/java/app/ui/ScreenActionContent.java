/*
 * Restart lambda that re-invokes one of four text composables with the saved text and flags:
 * TitleHeader for variant 0, Label for 1, SectionHeader2 for 2, and showEmptyState for any other
 * value. The changedArg supplied at call time is ignored.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenActionContent implements Function2 {
    public final int variant;
    public final String text;
    public final int changed;

    public ScreenActionContent(String text, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every branch casts composerArg to the androidx Composer, so passing any other type
        // throws ClassCastException.
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                String text = this.text;
                // Each branch ORs bit 0 into the saved changed flags and normalizes them with
                // updateChangedFlags before the call, so the callee gets flags taken from
                // construction time and not from this invocation.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SheetScaffoldKt.TitleHeader(text, composer, flags);
                break;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                String text2 = this.text;
                int flags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SheetScaffoldKt.Label(text2, composer2, flags2);
                break;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) composerArg;
                String text3 = this.text;
                int flags3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SheetScaffoldKt.SectionHeader2(text3, composer3, flags3);
                break;
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) composerArg;
                String text4 = this.text;
                int flags4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AttachSheetsKt.showEmptyState(text4, composer4, flags4);
                break;
        }
        return Unit.INSTANCE;
    }
}

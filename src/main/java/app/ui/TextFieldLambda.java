/*
 * Captures the arguments of one DashboardScreenKt.showFleetMap call and makes that call when
 * invoked as a two-argument function, returning kotlin.Unit.
 */
package app.ui;

import java.util.List;

public final /* synthetic */ class TextFieldLambda implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ int flags;
    public final /* synthetic */ List items;
    public final /* synthetic */ androidx.compose.ui.Modifier modifier;
    public final /* synthetic */ boolean selected;
    public final /* synthetic */ boolean enabled;
    public final /* synthetic */ String title;
    public final /* synthetic */ String subtitle;
    public final /* synthetic */ kotlin.jvm.functions.Function0 onClick;
    public final /* synthetic */ kotlin.jvm.functions.Function0 onLongClick;
    public final /* synthetic */ kotlin.jvm.functions.Function0 onDismiss;
    public final /* synthetic */ kotlin.jvm.functions.Function1 onSelect;

    /**
     * Each argument fills the field in the same position, and the last int is kept as flags.
     */
    public /* synthetic */ TextFieldLambda(List list, boolean z, boolean z2, String str, String str2, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function0 function02, kotlin.jvm.functions.Function0 function03, kotlin.jvm.functions.Function1 onItemClick, androidx.compose.ui.Modifier modifier, int i) {
        this.items = list;
        this.selected = z;
        this.enabled = z2;
        this.title = str;
        this.subtitle = str2;
        this.onClick = function0;
        this.onLongClick = function02;
        this.onDismiss = function03;
        this.onSelect = onItemClick;
        this.modifier = modifier;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be an androidx Composer, and it is passed through as the
        // composer of the call.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on before Compose's updateChangedFlags, so stored flags 0 become 1 and
        // stored flags 8 become 9.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Arguments keep the capture order, with the composer and the computed flags appended
        // last.
        DashboardScreenKt.showFleetMap(this.items, this.selected, this.enabled, this.title, this.subtitle, this.onClick, this.onLongClick, this.onDismiss, this.onSelect, this.modifier, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}

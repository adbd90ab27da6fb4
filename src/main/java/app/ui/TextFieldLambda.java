package app.ui;

import java.util.List;

/**
 * Recomposition thunk for DashboardScreen.showFleetMap that carries its list, flags, texts and
 * four handlers.
 */
public final /* synthetic */ class TextFieldLambda implements gb.e_2 {
    public final /* synthetic */ int flags;
    public final /* synthetic */ List items;
    public final /* synthetic */ j2.q_2 modifier;
    public final /* synthetic */ boolean selected;
    public final /* synthetic */ boolean enabled;
    public final /* synthetic */ String title;
    public final /* synthetic */ String subtitle;
    public final /* synthetic */ gb.a_2 onClick;
    public final /* synthetic */ gb.a_2 onLongClick;
    public final /* synthetic */ gb.a_2 onDismiss;
    public final /* synthetic */ gb.c_2 onSelect;

    public /* synthetic */ TextFieldLambda(List list, boolean z, boolean z2, String str, String str2, gb.a_2 function0, gb.a_2 function02, gb.a_2 function03, gb.c_2 onItemClick, j2.q_2 modifier, int i) {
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
        x1.o_2 composer = (x1.o_2) obj;
        ((Integer) obj2).getClass();
        // Sets bit 0 of flags before c0 so the restarted call gets a usable change mask.
        int changed = x1.d_2.c0(this.flags | 1);
        DashboardScreen.showFleetMap(this.items, this.selected, this.enabled, this.title, this.subtitle, this.onClick, this.onLongClick, this.onDismiss, this.onSelect, this.modifier, composer, changed);
        return sa.f0_2.a;
    }
}

/*
 * Holds the arguments for one MapLayerUtils.ForecastHeader call and makes that call when invoked,
 * passing the first invoke argument through and returning sa.f0_2.a.
 */
package app.ui;

public final /* synthetic */ class RenderLambda implements gb.e_2 {
    public final /* synthetic */ int flags;
    public final /* synthetic */ j2.q_2 modifier;
    public final /* synthetic */ MapLayer layer;
    public final /* synthetic */ String title;
    public final /* synthetic */ gb.a_2 onClick;
    public final /* synthetic */ String subtitle;
    public final /* synthetic */ String description;
    public final /* synthetic */ LabelProvider labelProvider;
    public final /* synthetic */ boolean enabled;

    /**
     * Fields are filled from the arguments one to one, and the last int becomes flags.
     */
    public /* synthetic */ RenderLambda(
            MapLayer layer,
            String title,
            gb.a_2 function0,
            String subtitle,
            String description,
            LabelProvider connectionTypeString,
            boolean z,
            j2.q_2 modifier,
            int i) {
        this.layer = layer;
        this.title = title;
        this.onClick = function0;
        this.subtitle = subtitle;
        this.description = description;
        this.labelProvider = connectionTypeString;
        this.enabled = z;
        this.modifier = modifier;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is cast to Integer only as a check; the cast throws for other types
        // and its value is unused.
        x1.o_2 composer = (x1.o_2) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is set on the stored flags before x1.d_2.c0, so flags 0 becomes 1 and flags 6
        // becomes 7.
        int changed = x1.d_2.c0(this.flags | 1);
        MapLayerUtils.ForecastHeader(this.layer, this.title, this.onClick, this.subtitle, this.description, this.labelProvider, this.enabled, this.modifier, composer, changed);
        return sa.f0_2.a;
    }
}

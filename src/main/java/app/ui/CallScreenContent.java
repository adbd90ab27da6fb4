/*
 * Captures each argument of one MapLayerUtils.ForecastOverlayPanel call so the panel can be run
 * again later as a two-argument function. The constructor copies nineteen values into final
 * fields. invoke casts its first argument to the x1.o_2 composer, requires the second to be a
 * non-null Integer, and forwards the stored values in the order the constructor received them.
 */
package app.ui;

public final class CallScreenContent implements gb.e_2 {

    public final boolean enabled;
    public final gb.a_2 onDismiss;
    public final WeatherDisplayUnits state;
    public final boolean showHeader;
    public final boolean showFooter;
    public final boolean dense;
    public final boolean compact;
    public final boolean outlined;
    public final boolean emphasized;
    public final gb.a_2 onSelect;
    public final gb.a_2 onCancel;
    public final gb.a_2 onRetry;
    public final gb.a_2 onAccept;
    public final gb.a_2 onDecline;
    public final gb.a_2 onExpand;
    public final gb.a_2 onCollapse;
    public final gb.a_2 onSwipe;
    public final gb.a_2 onRefresh;
    public final j2.q_2 modifier;

    public CallScreenContent(boolean enabled, gb.a_2 onDismiss, WeatherDisplayUnits state, boolean showHeader, boolean showFooter, boolean dense, boolean compact, boolean outlined, boolean emphasized, gb.a_2 onSelect, gb.a_2 onCancel, gb.a_2 onRetry, gb.a_2 onAccept, gb.a_2 onDecline, gb.a_2 onExpand, gb.a_2 onCollapse, gb.a_2 onSwipe, gb.a_2 onRefresh, j2.q_2 modifier, int changed) {
        this.enabled = enabled;
        this.onDismiss = onDismiss;
        this.state = state;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.dense = dense;
        this.compact = compact;
        this.outlined = outlined;
        this.emphasized = emphasized;
        this.onSelect = onSelect;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.onAccept = onAccept;
        this.onDecline = onDecline;
        this.onExpand = onExpand;
        this.onCollapse = onCollapse;
        this.onSwipe = onSwipe;
        this.onRefresh = onRefresh;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        x1.o_2 composer = (x1.o_2) o;
        ((Integer) o2).getClass();
        // The flag word comes from the constant 49 on each call, not from the Integer received or
        // from any stored field.
        int changed = x1.d_2.c0(49);
        boolean enabled = this.enabled;
        boolean outlined = this.outlined;
        // The argument order must match ForecastOverlayPanel's parameter list exactly, because
        // many neighbouring parameters share the types boolean and gb.a_2, so a swap would still
        // compile.
        MapLayerUtils.ForecastOverlayPanel(enabled, this.onDismiss, this.state, this.showHeader, this.showFooter, this.dense, this.compact, outlined, this.emphasized, this.onSelect, this.onCancel, this.onRetry, this.onAccept, this.onDecline, this.onExpand, this.onCollapse, this.onSwipe, this.onRefresh, this.modifier, composer, changed);
        return sa.f0_2.a;
    }
}

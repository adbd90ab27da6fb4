/*
 * Defers one PhoneBridgeScreens.ActionButton call with a stored label, scale and duration. When
 * invoked, it passes the first argument through and uses the fixed value 7 for x1.d_2.c0.
 */
package app.ui;

public final /* synthetic */ class ReportLambda implements gb.e_2 {
    public final /* synthetic */ long duration;
    public final /* synthetic */ String label;
    public final /* synthetic */ float scale;

    public /* synthetic */ ReportLambda(String str, float f, long j, int i) {
        this.label = str;
        this.scale = f;
        this.duration = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        x1.o_2 composer = (x1.o_2) obj;
        ((Integer) obj2).getClass();
        int changed = x1.d_2.c0(7);
        PhoneBridgeScreens.ActionButton(this.label, this.scale, this.duration, composer, changed);
        return sa.f0_2.a;
    }
}

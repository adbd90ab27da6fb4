/*
 * Defers one CallStateFactory.TintedIcon call with a captured vector, tint, alpha and background.
 */
package app.ui;

public final /* synthetic */ class VectorLambda implements gb.e_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ long tint;
    public final /* synthetic */ float alpha;
    public final /* synthetic */ long background;
    public final /* synthetic */ w2.f_2 imageVector;
    public final /* synthetic */ int flags;

    /**
     * Despite the names, the fifth argument is stored as flags and the sixth as kind. The
     * parameter model becomes alpha, and the parameter alpha becomes background.
     */
    public /* synthetic */ VectorLambda(w2.f_2 imageVector, long color, float model, long alpha, int kind, int flags) {
        this.imageVector = imageVector;
        this.tint = color;
        this.alpha = model;
        this.background = alpha;
        this.flags = kind;
        this.kind = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        x1.o_2 composer = (x1.o_2) obj;
        ((Integer) obj2).getClass();
        int changed = x1.d_2.c0(this.flags | 1);
        // kind goes last, after x1.d_2.c0(flags | 1).
        CallStateFactory.TintedIcon(this.imageVector, this.tint, this.alpha, this.background, composer, changed, this.kind);
        return sa.f0_2.a;
    }
}

/*
 * Composable content for broadcast-related controls and rows, choosing its output from the variant
 * and the broadcasting flag captured at construction. Variants 0 and 1 show a toggle icon whose
 * image and tint switch on that flag. In variant 1 the content description switches too, and all
 * colours come from the stored ThemeColors. Any other variant shows an InboundStreamRow for the
 * stored stream. The payload holds either ThemeColors or an InboundStream, and only the choice of
 * constructor keeps it matched to the branch that casts it.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import app.helpers.ComposeHelpers;
import app.theme.ThemeColors;
import app.theme.ThemeLocals;
import app.video.InboundStream;
import gb.Function2;
import sa.Unit;

public final class BroadcastToggleLambda implements Function2 {

    public final int variant;
    public final Object payload;
    public final boolean broadcasting;

    /**
     * Fixes variant 2, the default branch, which casts payload to InboundStream.
     */
    public BroadcastToggleLambda(InboundStream stream, boolean broadcasting, int flags) {
        this.variant = 2;
        this.payload = stream;
        this.broadcasting = broadcasting;
    }

    /**
     * For variants 0 and 1, which cast payload to ThemeColors.
     */
    public BroadcastToggleLambda(boolean broadcasting, ThemeColors colors, int variant) {
        this.variant = variant;
        this.broadcasting = broadcasting;
        this.payload = colors;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        int mode = this.variant;
        j2.q_2 modifier = j2.n_2.a;
        Unit unit = Unit.INSTANCE;
        boolean active = this.broadcasting;
        Object target = this.payload;
        switch (mode) {
            case 0: {
                ThemeColors colors = (ThemeColors) target;
                x1.o_2 composer = (x1.o_2) p1;
                // When the low two flag bits equal 2 and composer.E() is true, composer.R() runs
                // and the icon is not rebuilt.
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    w2.f_2 icon = active ? ib.b_2.G() : a.a_2.U();
                    long tint = active ? colors.broadcastOnColor : colors.broadcastOffColor;
                    u1.d1_2.b(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 19), tint, composer, 432, 0);
                }
                return unit;
            }
            case 1: {
                ThemeColors colors = (ThemeColors) target;
                x1.o_2 composer = (x1.o_2) p1;
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    w2.f_2 icon;
                    if (active) {
                        // The active-state icon is kept in the static ib.b_2.l, so every instance
                        // and recomposition after the first reuses the same vector.
                        icon = ib.b_2.l;
                        if (icon == null) {
                            // Built once, then cached.
                            w2.e_2 builder = new w2.e_2("Filled.VideocamOff", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int defaultFillType = w2.g0_2.a;
                            q2.v0_2 fill = new q2.v0_2(q2.w_2.b);
                            androidx.camera.core.impl.q1 path = new androidx.camera.core.impl.q1(3, false);
                            // Path coordinates lie on the 24 by 24 viewport declared by the
                            // builder above.
                            path.t(21.0F, 6.5F);
                            path.s(-4.0F, 4.0F);
                            path.z(7.0F);
                            path.l(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                            path.o(9.82F);
                            path.r(21.0F, 17.18F);
                            path.z(6.5F);
                            path.i();
                            path.t(3.27F, 2.0F);
                            path.r(2.0F, 3.27F);
                            path.r(4.73F, 6.0F);
                            path.o(4.0F);
                            path.l(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                            path.A(10.0F);
                            path.l(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.p(12.0F);
                            path.l(0.21F, 0.0F, 0.39F, -0.08F, 0.54F, -0.18F);
                            path.r(19.73F, 21.0F);
                            ComposeHelpers.arcTo(path, 21.0F, 19.73F, 3.27F, 2.0F);
                            w2.e_2.a(builder, path.A, 0, fill, 1.0F, 2, 1.0F);
                            icon = builder.b();
                            ib.b_2.l = icon;
                        }
                    } else {
                        icon = d0.g_2.w();
                    }

                    // When active, the tint is stopColor; when inactive, it is the fixed q2.w_2.c,
                    // and the modifier also gains ThemeLocals.tinted with contentColor.
                    String label = active ? "Stop broadcast" : "Broadcast";
                    long tint = active ? colors.stopColor : q2.w_2.c;
                    u1.d1_2.b(icon, label, androidx.compose.foundation.layout.c_2.l(modifier, 20).e(!active ? ThemeLocals.tinted(modifier, colors.contentColor) : modifier),
                            tint, composer, 0, 0);
                }
                return unit;
            }
            default: {
                InboundStream stream = (InboundStream) target;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                // The flags passed on come only from the constant 1; the incoming flags are
                // unboxed and ignored.
                AttachSheetsKt.InboundStreamRow(stream, active, composer, x1.d_2.c0(1));
                return unit;
            }
        }
    }
}

/*
 * Draws one labelled element in a theme color chosen by kind when invoked with two arguments.
 * Kinds 0 to 7 each pass the label to u1.d6_2.b with a ThemeColors color and, for some kinds, a
 * size, font, style or modifier. Any other kind draws a send icon through u1.d1_2.b instead. Every
 * branch first checks a skip condition, and every branch returns sa.f0_2.a.
 */
package app.ui;

import java.util.ArrayList;

import app.theme.ThemeColors;

public final /* synthetic */ class IconsComposable implements gb.e_2 {
    public final /* synthetic */ String label;
    public final /* synthetic */ ThemeColors colors;
    public final /* synthetic */ int kind;

    /**
     * Both constructors fill the same three fields and differ only in argument order.
     */
    public /* synthetic */ IconsComposable(ThemeColors themeColors, String value, int kind) {
        this.kind = kind;
        this.colors = themeColors;
        this.label = value;
    }

    public /* synthetic */ IconsComposable(String title, ThemeColors themeColors, int kind) {
        this.kind = kind;
        this.label = title;
        this.colors = themeColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        sa.f0_2 unit = sa.f0_2.a;
        ThemeColors colors2 = this.colors;
        switch (kind) {
            case 0:
                x1.o_2 composer = (x1.o_2) obj;
                // When the low two bits of the second argument equal 2 and composer.E() returns
                // true, composer.R() is called and nothing is drawn. For example, 6 & 3 is 2 and
                // may skip, while 7 & 3 is 3 and always draws. The same check opens every branch.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                    return unit;
                }
                // Kind 0 draws in secondaryText at af.e_2.w(14); kind 5 below makes the same call.
                long sp = af.e_2.w(14);
                long j = colors2.secondaryText;
                u1.d6_2.b(label, null, j, sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058);
                return unit;
            case 1:
                x1.o_2 composer2 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer2.E()) {
                    composer2.R();
                    return unit;
                }

                long accentColor = colors2.accent;
                r3.l0_2 caption = AppTheme2.AppStyles.caption;
                // Kind 1 is the only text branch that passes a modifier, built from j2.n_2.a with
                // the values 11 and 7, together with the caption style and the accent color.
                j2.q_2 modifierH = androidx.compose.foundation.layout.b_2.j(j2.n_2.a, 11, 7);
                u1.d6_2.b(label, modifierH, accentColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, caption, composer2, 48, 0, 65528);
                return unit;
            case 2:
                x1.o_2 composer3 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer3.E()) {
                    composer3.R();
                    return unit;
                }

                long j3 = colors2.titleText;
                // Kind 2 uses the titleText color with the sectionTitle style.
                r3.l0_2 sectionTitle = AppTheme2.AppStyles.sectionTitle;
                u1.d6_2.b(label, null, j3, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, sectionTitle, composer3, 0, 0, 65530);
                return unit;
            case 3:
                x1.o_2 composer4 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer4.E()) {
                    composer4.R();
                    return unit;
                }
                // Kind 3 uses secondaryText with no size, unlike kinds 0 and 5.
                long j4 = colors2.secondaryText;
                u1.d6_2.b(label, null, j4, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131066);
                return unit;
            case 4:
                x1.o_2 composer5 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer5.E()) {
                    composer5.R();
                    return unit;
                }
                long j5 = colors2.primaryText;
                // Kind 4 adds font w3.s_2.Q in primaryText; kind 6 draws in primaryText with no
                // font.
                w3.s_2 font = w3.s_2.Q;
                u1.d6_2.b(label, null, j5, 0L, font, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 196608, 0, 131034);
                return unit;
            case 5:
                x1.o_2 composer6 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer6.E()) {
                    composer6.R();
                    return unit;
                }
                long j6 = colors2.secondaryText;
                long sp3 = af.e_2.w(14);
                u1.d6_2.b(label, null, j6, sp3, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 3072, 0, 131058);
                return unit;
            case 6:
                x1.o_2 composer7 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer7.E()) {
                    composer7.R();
                    return unit;
                }
                long j7 = colors2.primaryText;
                u1.d6_2.b(label, null, j7, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 0, 0, 131066);
                return unit;
            case 7:
                x1.o_2 composer8 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer8.E()) {
                    composer8.R();
                    return unit;
                }
                long j8 = colors2.labelText;
                // Kind 7 combines labelText, size af.e_2.w(11) and font w3.s_2.W.
                long sp4 = af.e_2.w(11);
                w3.s_2 font4 = w3.s_2.W;
                u1.d6_2.b(label, null, j8, sp4, font4, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 199680, 0, 131026);
                return unit;
            default:
                x1.o_2 composer9 = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer9.E()) {
                    composer9.R();
                    return unit;
                }
                // The send vector is built on the first default-branch call and stored in
                // kc.l_2.a_3, so later calls reuse it instead of rebuilding the path.
                w2.f_2 sendIcon = kc.l_2.a_3;
                if (sendIcon == null) {
                    w2.e_2 builder = new w2.e_2("AutoMirrored.Filled.Send", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int defaultValue = w2.g0_2.a;
                    q2.v0_2 defaultFill = new q2.v0_2(q2.w_2.b);
                    // The list starts with room for 32 commands, of which seven are added.
                    ArrayList arrayList = new ArrayList<>(32);
                    arrayList.add(new w2.n_2(2.01f, 21.0f));
                    arrayList.add(new w2.m_2(23.0f, 12.0f));
                    arrayList.add(new w2.m_2(2.01f, 3.0f));
                    arrayList.add(new w2.m_2(2.0f, 10.0f));
                    arrayList.add(new w2.u_2(15.0f, 2.0f));
                    arrayList.add(new w2.u_2(-15.0f, 2.0f));
                    arrayList.add(w2.j.c);
                    w2.e_2.a(builder, arrayList, 0, defaultFill, 1.0f, 2, 1.0f);
                    sendIcon = builder.b();
                    kc.l_2.a_3 = sendIcon;
                }
                // The icon tint is accent when ob.l_2.I0(label) returns false and secondaryText
                // when it returns true. The content description is Send.
                u1.d1_2.b(sendIcon, "Send", null, !ob.l_2.I0(label) ? colors2.accent : colors2.secondaryText, composer9, 48, 4);
                return unit;
        }
    }
}

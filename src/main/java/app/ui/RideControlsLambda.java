/*
 * Picks one of thirty pieces of content by the index fixed at construction: 0 to 28 each have
 * their own branch and any other value goes to the default branch. Each piece is either an icon
 * with a label string or a text string, coloured from a field of the ThemeColors given at
 * construction. Every branch first checks the changed flags and E() on the composer passed as obj,
 * and calls R() instead when that check fails. Five branches build their icon on first use and
 * store it in a static field, so later calls from any instance reuse the same object. Every branch
 * returns sa.f0_2.a, whether or not content was emitted.
 */
package app.ui;

import java.util.ArrayList;

import app.theme.ThemeColors;
import tt.push.app.R;

public final class RideControlsLambda implements gb.e_2 {
    /**
     * Branch selector, read on every invoke; it is fixed at construction, so one instance always
     * renders the same branch.
     */
    public final int index;
    /**
     * Source of every tint: iconColor, textColor, hintColor, emergencyColor or callColor,
     * depending on the branch.
     */
    public final ThemeColors theme;

    /**
     * The argument order is theme then index, the reverse of the order in which the fields are
     * declared.
     */
    public RideControlsLambda(ThemeColors themeColors, int i) {
        this.index = i;
        this.theme = themeColors;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        // Read once for all branches but used only by cases 21 and 22, which pass it with the
        // value 20 through c_2.l as their third argument.
        j2.n_2 modifier = j2.n_2.a;
        // Any index outside 0 to 28, including a negative one, falls to the default branch rather
        // than throwing.
        switch (this.index) {
        case 0:
            x1.o_2 $composer = (x1.o_2) obj;
            // The content runs unless both of these hold: changed & 3 equals 2, and E() returns
            // true. For example, changed = 6 gives 6 & 3 = 2, so the outcome depends on E(), while
            // changed = 1 gives 1, so E() is not even called and the content is emitted. Every
            // later case repeats this same test on its own local.
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer.E())) {
                w2.f_2 qrCode2 = xe.a_2.g;
                // The icon is built only while xe.a_2.g is null, and the result is written back at
                // the end. Every later run of case 0, from this or any other instance, therefore
                // goes straight to the call below.
                if (qrCode2 == null) {
                    // The builder gets the name "Filled.QrCode2" and four sizes of 24.0f; the
                    // other built icons pass the same arguments and differ only in the name
                    // string.
                    w2.e_2 qrCode2Builder = new w2.e_2("Filled.QrCode2", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType = w2.g0_2.a;
                    q2.v0_2 solidColor = new q2.v0_2(q2.w_2.b);
                    // The steps are recorded on this q1 object in call order, and its accumulated
                    // A field is what gets handed over below. Reordering or dropping a call
                    // therefore changes the stored steps.
                    androidx.camera.core.impl.q1 builder = new androidx.camera.core.impl.q1(3, false);
                    builder.t(15.0f, 21.0f);
                    builder.p(-2.0f);
                    builder.A(-2.0f);
                    builder.p(2.0f);
                    builder.z(21.0f);
                    builder.i();
                    builder.t(13.0f, 14.0f);
                    builder.p(-2.0f);
                    builder.A(5.0f);
                    builder.p(2.0f);
                    builder.z(14.0f);
                    builder.i();
                    builder.t(21.0f, 12.0f);
                    builder.p(-2.0f);
                    builder.A(4.0f);
                    builder.p(2.0f);
                    builder.z(12.0f);
                    builder.i();
                    builder.t(19.0f, 10.0f);
                    builder.p(-2.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.z(10.0f);
                    builder.i();
                    builder.t(7.0f, 12.0f);
                    builder.o(5.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.z(12.0f);
                    builder.i();
                    builder.t(5.0f, 10.0f);
                    builder.o(3.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.z(10.0f);
                    builder.i();
                    builder.t(12.0f, 5.0f);
                    builder.p(2.0f);
                    builder.z(3.0f);
                    builder.p(-2.0f);
                    builder.z(5.0f);
                    builder.i();
                    builder.t(4.5f, 4.5f);
                    builder.A(3.0f);
                    builder.p(3.0f);
                    builder.A(-3.0f);
                    builder.o(4.5f);
                    builder.i();
                    builder.t(9.0f, 9.0f);
                    builder.o(3.0f);
                    builder.z(3.0f);
                    builder.p(6.0f);
                    builder.z(9.0f);
                    builder.i();
                    builder.t(4.5f, 16.5f);
                    builder.A(3.0f);
                    builder.p(3.0f);
                    builder.A(-3.0f);
                    builder.o(4.5f);
                    builder.i();
                    builder.t(9.0f, 21.0f);
                    builder.o(3.0f);
                    builder.A(-6.0f);
                    builder.p(6.0f);
                    builder.z(21.0f);
                    builder.i();
                    builder.t(16.5f, 4.5f);
                    builder.A(3.0f);
                    builder.p(3.0f);
                    builder.A(-3.0f);
                    builder.o(16.5f);
                    builder.i();
                    builder.t(21.0f, 9.0f);
                    builder.p(-6.0f);
                    builder.z(3.0f);
                    builder.p(6.0f);
                    builder.z(9.0f);
                    builder.i();
                    builder.t(19.0f, 19.0f);
                    builder.A(-3.0f);
                    builder.s(-4.0f, 0.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.A(3.0f);
                    builder.p(4.0f);
                    builder.A(-2.0f);
                    builder.o(19.0f);
                    builder.i();
                    builder.t(17.0f, 12.0f);
                    builder.s(-4.0f, 0.0f);
                    builder.A(2.0f);
                    builder.p(4.0f);
                    builder.z(12.0f);
                    builder.i();
                    builder.t(13.0f, 10.0f);
                    builder.o(7.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.A(2.0f);
                    builder.p(2.0f);
                    builder.A(-2.0f);
                    builder.p(2.0f);
                    builder.z(10.0f);
                    builder.i();
                    builder.t(14.0f, 9.0f);
                    builder.z(7.0f);
                    builder.p(-2.0f);
                    builder.z(5.0f);
                    builder.p(-2.0f);
                    builder.A(4.0f);
                    builder.r(14.0f, 9.0f);
                    builder.i();
                    builder.t(6.75f, 5.25f);
                    builder.p(-1.5f);
                    builder.A(1.5f);
                    builder.p(1.5f);
                    builder.z(5.25f);
                    builder.i();
                    builder.t(6.75f, 17.25f);
                    builder.p(-1.5f);
                    builder.A(1.5f);
                    builder.p(1.5f);
                    builder.z(17.25f);
                    builder.i();
                    builder.t(18.75f, 5.25f);
                    builder.p(-1.5f);
                    builder.A(1.5f);
                    builder.p(1.5f);
                    builder.z(5.25f);
                    builder.i();
                    // Adds the recorded steps with solidColor to the builder; b() then produces
                    // the icon object that is cached and drawn.
                    w2.e_2.a(qrCode2Builder, builder.A, 0, solidColor, 1.0f, 2, 1.0f);
                    qrCode2 = qrCode2Builder.b();
                    xe.a_2.g = qrCode2;
                }
                // 48 and 4 are the trailing ints shared by every icon branch that passes null in
                // the third position; branches 21 and 22, which pass a modifier there, use 432 and
                // 0 instead.
                u1.d1_2.b(qrCode2, "My code, or scan one", null, this.theme.iconColor, $composer, 48, 4);
            } else {
                // Reached only when the low two bits of changed equal 2 and E() returns true; in
                // that case nothing is emitted and no icon is built.
                $composer.R();
            }
            return sa.f0_2.a;
        // Same icon and label as case 20, and both tint it with iconColor.
        case 1:
            x1.o_2 $composer3 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer3.E())) {
                u1.d1_2.b(ib.b_2.J(), "More", null, this.theme.iconColor, $composer3, 48, 4);
            } else {
                $composer3.R();
            }
            return sa.f0_2.a;
        // Text branches pass the label first and a theme colour third. Cases 2 and 6 pass pl.a.h,
        // and case 5 passes pl.a.g, just before the composer, with the trailing ints 6, 0, 65530.
        // Text branches that pass null in that place use 131066 as the last int instead.
        case 2:
            x1.o_2 $composer4 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer4.E())) {
                u1.d6_2.b("Verify encryption", null, this.theme.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.a.h, $composer4, 6, 0, 65530);
            } else {
                $composer4.R();
            }
            return sa.f0_2.a;
        // Cases 3, 4, 10, 11 and 19 all show the af.g_2.n() icon labelled "Back". Only case 3
        // tints it with iconColor and the other four use textColor, so a colour change for one
        // screen needs the matching index.
        case 3:
            x1.o_2 $composer5 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer5.E())) {
                u1.d1_2.b(af.g_2.n(), "Back", null, this.theme.iconColor, $composer5, 48, 4);
            } else {
                $composer5.R();
            }
            return sa.f0_2.a;
        case 4:
            x1.o_2 $composer6 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer6.E())) {
                u1.d1_2.b(af.g_2.n(), "Back", null, this.theme.textColor, $composer6, 48, 4);
            } else {
                $composer6.R();
            }
            return sa.f0_2.a;
        case 5:
            x1.o_2 $composer7 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer7.E())) {
                u1.d6_2.b("Status", null, this.theme.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.a.g, $composer7, 6, 0, 65530);
            } else {
                $composer7.R();
            }
            return sa.f0_2.a;
        case 6:
            x1.o_2 $composer8 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer8.E())) {
                u1.d6_2.b("Status message", null, this.theme.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.a.h, $composer8, 6, 0, 65530);
            } else {
                $composer8.R();
            }
            return sa.f0_2.a;
        // Hint-coloured text, like cases 8 and 16; the string here is a fixed literal rather than
        // a resource.
        case 7:
            x1.o_2 $composer9 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer9.E())) {
                u1.d6_2.b("On site, back at 3", null, this.theme.hintColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer9, 6, 0, 131066);
            } else {
                $composer9.R();
            }
            return sa.f0_2.a;
        // The label is looked up from R.string.taxi_enter_destination through d0.g_2.L with the
        // composer, so it follows the resource value. The flag in this position is 0, where the
        // literal-label text branches pass 6.
        case 8:
            x1.o_2 $composer10 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer10.E())) {
                u1.d6_2.b(d0.g_2.L(R.string.taxi_enter_destination, $composer10), null, this.theme.hintColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer10, 0, 0, 131066);
            } else {
                $composer10.R();
            }
            return sa.f0_2.a;
        // Also resource-based. It is the only branch that passes a non-null fifth argument,
        // w3.s_2.Q, and it pairs that argument with 196608 and 131034 in the trailing ints.
        case 9:
            x1.o_2 $composer11 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer11.E())) {
                u1.d6_2.b(d0.g_2.L(R.string.taxi_which_fleet, $composer11), null, this.theme.textColor, 0L, w3.s_2.Q, null, 0L, null, 0L, 0, false, 0, 0, null, $composer11, 196608, 0, 131034);
            } else {
                $composer11.R();
            }
            return sa.f0_2.a;
        // Identical to cases 4, 11 and 19.
        case 10:
            x1.o_2 $composer12 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer12.E())) {
                u1.d1_2.b(af.g_2.n(), "Back", null, this.theme.textColor, $composer12, 48, 4);
            } else {
                $composer12.R();
            }
            return sa.f0_2.a;
        case 11:
            x1.o_2 $composer14 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer14.E())) {
                u1.d1_2.b(af.g_2.n(), "Back", null, this.theme.textColor, $composer14, 48, 4);
            } else {
                $composer14.R();
            }
            return sa.f0_2.a;
        case 12:
            x1.o_2 $composer13 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer13.E())) {
                // Same lazy build as case 0, but cached in xe.a_2.h, a different field of the same
                // class, so the two icons never overwrite each other.
                w2.f_2 skipPrevious = xe.a_2.h;
                if (skipPrevious == null) {
                    w2.e_2 skipPreviousBuilder = new w2.e_2("Filled.SkipPrevious", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType2 = w2.g0_2.a;
                    q2.v0_2 solidColor2 = new q2.v0_2(q2.w_2.b);
                    androidx.camera.core.impl.q1 builder2 = new androidx.camera.core.impl.q1(3, false);
                    builder2.t(6.0f, 6.0f);
                    builder2.p(2.0f);
                    builder2.A(12.0f);
                    builder2.r(6.0f, 18.0f);
                    builder2.i();
                    builder2.t(9.5f, 12.0f);
                    builder2.s(8.5f, 6.0f);
                    builder2.r(18.0f, 6.0f);
                    builder2.i();
                    w2.e_2.a(skipPreviousBuilder, builder2.A, 0, solidColor2, 1.0f, 2, 1.0f);
                    skipPrevious = skipPreviousBuilder.b();
                    xe.a_2.h = skipPrevious;
                }
                u1.d1_2.b(skipPrevious, "Previous", null, this.theme.iconColor, $composer13, 48, 4);
            } else {
                $composer13.R();
            }
            return sa.f0_2.a;
        case 13:
            x1.o_2 $composer15 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer15.E())) {
                // Cached in sc.b_2.h. The cache fields are spread over xe.a_2, sc.b_2 and af.e_2,
                // and pointing two branches at one field would make whichever branch runs second
                // show the icon built by the first.
                w2.f_2 skipNext = sc.b_2.h;
                if (skipNext == null) {
                    w2.e_2 skipNextBuilder = new w2.e_2("Filled.SkipNext", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType3 = w2.g0_2.a;
                    q2.v0_2 solidColor3 = new q2.v0_2(q2.w_2.b);
                    androidx.camera.core.impl.q1 builder3 = new androidx.camera.core.impl.q1(3, false);
                    builder3.t(6.0f, 18.0f);
                    builder3.s(8.5f, -6.0f);
                    builder3.r(6.0f, 6.0f);
                    builder3.A(12.0f);
                    builder3.i();
                    builder3.t(16.0f, 6.0f);
                    builder3.A(12.0f);
                    builder3.p(2.0f);
                    builder3.z(6.0f);
                    builder3.p(-2.0f);
                    builder3.i();
                    w2.e_2.a(skipNextBuilder, builder3.A, 0, solidColor3, 1.0f, 2, 1.0f);
                    skipNext = skipNextBuilder.b();
                    sc.b_2.h = skipNext;
                }
                u1.d1_2.b(skipNext, "Next", null, this.theme.iconColor, $composer15, 48, 4);
            } else {
                $composer15.R();
            }
            return sa.f0_2.a;
        case 14:
            x1.o_2 $composer17 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer17.E())) {
                // Pairs with case 17: "Collapse playback controls" here and "Expand playback
                // controls" there, both tinted with iconColor.
                u1.d1_2.b(xe.a_2.A(), "Collapse playback controls", null, this.theme.iconColor, $composer17, 48, 4);
            } else {
                $composer17.R();
            }
            return sa.f0_2.a;
        case 15:
            x1.o_2 $composer18 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer18.E())) {
                u1.d1_2.b(af.y.B(), "Attach", null, this.theme.iconColor, $composer18, 48, 4);
            } else {
                $composer18.R();
            }
            return sa.f0_2.a;
        case 16:
            x1.o_2 $composer19 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer19.E())) {
                u1.d6_2.b("Type a message", null, this.theme.hintColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer19, 6, 0, 131066);
            } else {
                $composer19.R();
            }
            return sa.f0_2.a;
        case 17:
            x1.o_2 $composer16 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer16.E())) {
                w2.f_2 expandLess = sc.b_2.d;
                if (expandLess == null) {
                    w2.e_2 expandLessBuilder = new w2.e_2("Filled.ExpandLess", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType4 = w2.g0_2.a;
                    q2.v0_2 solidColor4 = new q2.v0_2(q2.w_2.b);
                    // Unlike the other built icons, the steps are added as w2 node objects to a
                    // plain ArrayList with initial capacity 32 and passed on directly, with no q1
                    // builder. The list order is the step order, and w2.j.c is appended last,
                    // after the coordinate nodes.
                    ArrayList list = new ArrayList<>(32);
                    list.add(new w2.n_2(12.0f, 8.0f));
                    list.add(new w2.u_2(-6.0f, 6.0f));
                    list.add(new w2.u_2(1.41f, 1.41f));
                    list.add(new w2.m_2(12.0f, 10.83f));
                    list.add(new w2.u_2(4.59f, 4.58f));
                    list.add(new w2.m_2(18.0f, 14.0f));
                    list.add(w2.j.c);
                    w2.e_2.a(expandLessBuilder, list, 0, solidColor4, 1.0f, 2, 1.0f);
                    expandLess = expandLessBuilder.b();
                    // Cached in sc.b_2.d, separate from sc.b_2.h used by case 13.
                    sc.b_2.d = expandLess;
                }
                u1.d1_2.b(expandLess, "Expand playback controls", null, this.theme.iconColor, $composer16, 48, 4);
            } else {
                $composer16.R();
            }
            return sa.f0_2.a;
        case 18:
            x1.o_2 $composer2 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer2.E())) {
                // The icon is fetched from a3.d_2.x() on each call; this class keeps no reference
                // to it.
                u1.d1_2.b(a3.d_2.x(), "Request a ride", null, this.theme.iconColor, $composer2, 48, 4);
            } else {
                $composer2.R();
            }
            return sa.f0_2.a;
        case 19:
            x1.o_2 $composer20 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer20.E())) {
                u1.d1_2.b(af.g_2.n(), "Back", null, this.theme.textColor, $composer20, 48, 4);
            } else {
                $composer20.R();
            }
            return sa.f0_2.a;
        case 20:
            x1.o_2 $composer21 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer21.E())) {
                u1.d1_2.b(ib.b_2.J(), "More", null, this.theme.iconColor, $composer21, 48, 4);
            } else {
                $composer21.R();
            }
            return sa.f0_2.a;
        case 21:
            x1.o_2 $composer22 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer22.E())) {
                // The icon comes from af.g_2.o() on each call and is not cached here; the third
                // argument is the modifier built from j2.n_2.a with 20.
                w2.f_2 photoIcon = af.g_2.o();
                long tint = this.theme.iconColor;
                u1.d1_2.b(photoIcon, "Send a photo", androidx.compose.foundation.layout.c_2.l(modifier, 20), tint, $composer22, 432, 0);
            } else {
                $composer22.R();
            }
            return sa.f0_2.a;
        case 22:
            x1.o_2 $composer23 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer23.E())) {
                w2.f_2 emergencyIcon = sc.b_2.v();
                // The only branch that reads emergencyColor; it also passes the same size-20
                // modifier as case 21.
                long emergencyTint = this.theme.emergencyColor;
                u1.d1_2.b(emergencyIcon, "Emergency", androidx.compose.foundation.layout.c_2.l(modifier, 20), emergencyTint, $composer23, 432, 0);
            } else {
                $composer23.R();
            }
            return sa.f0_2.a;
        case 23:
            x1.o_2 $composer24 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer24.E())) {
                w2.f_2 callIcon = af.e_2.a;
                // Cached in af.e_2.a. The builder comes from o6.a_2.f called with 20.01f and
                // 15.38f, rather than from new q1(3, false) as in cases 0, 12 and 13.
                if (callIcon == null) {
                    w2.e_2 callBuilder = new w2.e_2("Filled.Call", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType5 = w2.g0_2.a;
                    q2.v0_2 solidColor5 = new q2.v0_2(q2.w_2.b);
                    androidx.camera.core.impl.q1 builder5 = o6.a_2.f(20.01f, 15.38f);
                    builder5.l(-1.23f, 0.0f, -2.42f, -0.2f, -3.53f, -0.56f);
                    builder5.l(-0.35f, -0.12f, -0.74f, -0.03f, -1.01f, 0.24f);
                    builder5.s(-1.57f, 1.97f);
                    builder5.l(-2.83f, -1.35f, -5.48f, -3.9f, -6.89f, -6.83f);
                    builder5.s(1.95f, -1.66f);
                    builder5.l(0.27f, -0.28f, 0.35f, -0.67f, 0.24f, -1.02f);
                    builder5.l(-0.37f, -1.11f, -0.56f, -2.3f, -0.56f, -3.53f);
                    builder5.l(0.0f, -0.54f, -0.45f, -0.99f, -0.99f, -0.99f);
                    builder5.o(4.19f);
                    builder5.k(3.65f, 3.0f, 3.0f, 3.24f, 3.0f, 3.99f);
                    builder5.k(3.0f, 13.28f, 10.73f, 21.0f, 20.01f, 21.0f);
                    builder5.l(0.71f, 0.0f, 0.99f, -0.63f, 0.99f, -1.18f);
                    builder5.A(-3.45f);
                    builder5.l(0.0f, -0.54f, -0.45f, -0.99f, -0.99f, -0.99f);
                    builder5.i();
                    // As in the other built icons, the steps go in with solidColor and b() yields
                    // the object stored in af.e_2.a.
                    w2.e_2.a(callBuilder, builder5.A, 0, solidColor5, 1.0f, 2, 1.0f);
                    callIcon = callBuilder.b();
                    af.e_2.a = callIcon;
                }
                // The only branch that tints with callColor.
                u1.d1_2.b(callIcon, "Encrypted call", null, this.theme.callColor, $composer24, 48, 4);
            } else {
                $composer24.R();
            }
            return sa.f0_2.a;
        case 24:
            x1.o_2 $composer25 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer25.E())) {
                // Cases 24 to 27 fetch their icons from static methods on every call, and this
                // class stores none of them.
                u1.d1_2.b(xe.a_2.J(), "Audio device", null, this.theme.iconColor, $composer25, 48, 4);
            } else {
                $composer25.R();
            }
            return sa.f0_2.a;
        case 25:
            x1.o_2 $composer1 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer1.E())) {
                u1.d1_2.b(a0.e_2.y(), "Toggle floating PTT", null, this.theme.iconColor, $composer1, 48, 4);
            } else {
                $composer1.R();
            }
            return sa.f0_2.a;
        case 26:
            x1.o_2 $composer26 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer26.E())) {
                u1.d1_2.b(a.a_2.Q(), "Aircraft nearby", null, this.theme.iconColor, $composer26, 48, 4);
            } else {
                $composer26.R();
            }
            return sa.f0_2.a;
        case 27:
            x1.o_2 $composer27 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer27.E())) {
                u1.d1_2.b(d0.g_2.r(), "Ships nearby", null, this.theme.iconColor, $composer27, 48, 4);
            } else {
                $composer27.R();
            }
            return sa.f0_2.a;
        case 28:
            x1.o_2 $composer28 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer28.E())) {
                // Cases 28 and default are plain text rows in textColor that pass null in the
                // place where cases 2, 5 and 6 pass a pl.a value.
                u1.d6_2.b("Remove moderator", null, this.theme.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer28, 6, 0, 131066);
            } else {
                $composer28.R();
            }
            return sa.f0_2.a;
        default:
            x1.o_2 $composer29 = (x1.o_2) obj;
            if (((((Integer) changed).intValue() & 3) != 2) || (!$composer29.E())) {
                // Because this branch also catches every out-of-range index, an unexpected index
                // shows "Transfer ownership" instead of failing.
                u1.d6_2.b("Transfer ownership", null, this.theme.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer29, 6, 0, 131066);
            } else {
                $composer29.R();
            }
            return sa.f0_2.a;
        }
    }
}

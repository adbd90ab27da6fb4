/*
 * Draws one piece of form or toolbar content for a fixed caseIndex: a field label or placeholder,
 * an icon, or an action button. Cases 0 to 5 and the default pass a string resource id and the
 * composer to d0.g_2.L. The other text cases pass literal strings. Icon cases take colors from
 * BrandingTheme.currentBrand for the composer being drawn into. Every case applies the same skip
 * test on its arguments and returns sa.f0_2.a.
 */
package app.ui;

import tt.push.app.R;

// Each case renders one label or icon; it skips when the composer reports nothing changed.
public final class FormLabelContent implements gb.e_2 {

    /**
     * Cases 0 to 28 are handled explicitly. Any other value, including negatives, falls to the
     * default label.
     */
    public final int caseIndex;

    public FormLabelContent(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        switch (this.caseIndex) {
            case 0: {
                x1.o_2 composer = (x1.o_2) value;
                // The skip test keeps only the low two bits of changed. For changed 2 or 6 the
                // result is 2, so composer.E() decides. For changed 0, 1 or 3 the content is
                // always drawn. On a skip, R() is called and nothing is drawn.
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Resource-based labels pass 0 in the first int slot after composer, while
                    // literal-string labels pass 6. Keep that pairing if a label moves from one
                    // form to the other.
                    u1.d6_2.b(d0.g_2.L(R.string.auth_email, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 1: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Differs from case 0 only in the resource id, R.string.auth_phone.
                    u1.d6_2.b(d0.g_2.L(R.string.auth_phone, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 2: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Cases 2 and 3 use the same argument list and differ only in resource id, so
                    // the password and confirm-password labels look alike.
                    u1.d6_2.b(d0.g_2.L(R.string.auth_password, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 3: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b(d0.g_2.L(R.string.auth_confirm_password, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 4: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b(d0.g_2.L(R.string.auth_server_url, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 5: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Only case 5 passes a color: the brand hint fills the third slot where the
                    // others pass 0L. The final constant here is 131066 instead of 131070.
                    u1.d6_2.b(d0.g_2.L(R.string.auth_bridge_token_hint, composer), null, BrandingTheme.currentBrand(composer).hint, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                }
                return sa.f0_2.a;
            }
            case 6: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // From here the text is a literal string rather than a resource id, so it
                    // stays the same whatever the device locale.
                    u1.d6_2.b("Date (YYYY-MM-DD)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 7: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Why (optional, your schedulers see this)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 8: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Cases 8 and 9 are short literal labels, From and To, with identical
                    // arguments apart from the string.
                    u1.d6_2.b("From", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 9: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("To", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 10: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Literal placeholder text. Its argument list matches the other literal cases,
                    // so only the string needs changing.
                    u1.d6_2.b("Search name or number", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 11: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Cases 11 and 21 are the only two that call Helpers.ActionButton. Each passes
                    // an icon, a literal string, null and the constants 48 and 4. This one takes
                    // its icon from a3.d_2.A().
                    Helpers.ActionButton(a3.d_2.A(), "Refresh jobs", null, composer, 48, 4);
                }
                return sa.f0_2.a;
            }
            case 12: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // The trailing ellipsis is a single character in the literal, not three dots.
                    u1.d6_2.b("Items, issue, caller request…", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 13: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Instructions", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 14: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Access, hand-off, safety or proof requirements", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 15: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Icon cases call u1.d1_2.b with an icon, an optional string, an optional
                    // third argument, a color and two int constants. Here the color is the current
                    // brand's accent.
                    u1.d1_2.b(kc.d_2.y(), "Open channel", null, BrandingTheme.currentBrand(composer).accent, composer, 48, 4);
                }
                return sa.f0_2.a;
            }
            case 16: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Literal placeholder for a people search, with the same arguments as the
                    // other literal cases.
                    u1.d6_2.b("Search people", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 17: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Case 17 passes null where other icon cases pass a string, 0L instead of a
                    // brand color, and 12 as the last constant.
                    u1.d1_2.b(c0.e_2.u(), null, null, 0L, composer, 48, 12);
                }
                return sa.f0_2.a;
            }
            case 18: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Cases 18 and 20 use the same icon from sc.b_2.q() and the brand accent. They
                    // differ only in the string: Discard this job here, Close there.
                    u1.d1_2.b(sc.b_2.q(), "Discard this job", null, BrandingTheme.currentBrand(composer).accent, composer, 48, 4);
                }
                return sa.f0_2.a;
            }
            case 19: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    w2.f_2 fitIcon = j7.a_2.x();
                    long accent = BrandingTheme.currentBrand(composer).accent;
                    // This is the only icon case that supplies a third argument, built from
                    // j2.n_2.a and 19. Its two trailing constants are 432 and 0 rather than 48 and
                    // 4.
                    u1.d1_2.b(fitIcon, "Fit fleet", androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 19), accent, composer, 432, 0);
                }
                return sa.f0_2.a;
            }
            case 20: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Same icon and color as case 18; only the string differs.
                    u1.d1_2.b(sc.b_2.q(), "Close", null, BrandingTheme.currentBrand(composer).accent, composer, 48, 4);
                }
                return sa.f0_2.a;
            }
            case 21: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Second Helpers.ActionButton case, with its icon from c0.e_2.p().
                    Helpers.ActionButton(c0.e_2.p(), "Show the map", null, composer, 48, 4);
                }
                return sa.f0_2.a;
            }
            case 22: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Cases 22 to 28 are all literal-string text with identical arguments; only
                    // the string differs between them.
                    u1.d6_2.b("Destination label", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 23: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Like case 12, the ellipsis here is one character inside the literal.
                    u1.d6_2.b("North gate, customer address…", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 24: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Job / order reference", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 25: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Optional job number", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 26: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Contact / recipient", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 27: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Contact phone", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            case 28: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    u1.d6_2.b("Job details", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return sa.f0_2.a;
            }
            default: {
                x1.o_2 composer = (x1.o_2) value;
                if ((((Integer) changed).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // Covers any caseIndex above 28 or below 0, showing the R.string.esim_tab_mine
                    // resource.
                    u1.d6_2.b(d0.g_2.L(R.string.esim_tab_mine, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return sa.f0_2.a;
            }
        }
    }
}

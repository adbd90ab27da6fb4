package app.ui;

import gb.Function2;
import sa.Unit;

// Declares which contacts are removable and why.
public final class PurgeVisitorsPrompt implements Function2 {

    public final int variant;
    public final int value;

    public PurgeVisitorsPrompt(int value, int variant) {
        this.variant = variant;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        // Variant 0 draws the purge explanation text. Every other variant forwards value, with its
        // low bit set, to the same renewal controls.
        switch (this.variant) {
            case 0: {
                x1.o_2 composer = (x1.o_2) p1;
                // Low bits equal to 2 with a composer that can skip means nothing changed, so this
                // pass is skipped.
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    // A count of 1 gives "1 website visitor is still connected... Purge it". A
                    // count of 3 gives "3 website visitors are... Purge them". Zero or a negative
                    // count gives the organisation-only message.
                    int count = this.value;
                    String message = count > 0
                            ? (count + " website visitor" + (count == 1 ? " is" : "s are") + " still connected. Purge " + (count == 1 ? "it" : "them") + " after the chat ends. Organisation colleagues and the assistant always stay in your contacts.")
                            : "Everyone selected is in your organisation (or is the assistant), so they stay in your contacts \u2014 colleagues can't be removed.";
                    // Drawn in the brand hint colour at size 13.
                    u1.d6_2.b(message, null, BrandingTheme.currentBrand(composer).hintColor, af.e_2.w(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                PlanScreens.renewalControls(x1.d_2.c0(this.value | 1), composer);
                break;
            }
            case 2: {
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                PlanScreens.renewalControls(x1.d_2.c0(this.value | 1), composer);
                break;
            }
            case 3: {
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                PlanScreens.renewalControls(x1.d_2.c0(this.value | 1), composer);
                break;
            }
            default: {
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                PlanScreens.renewalControls(x1.d_2.c0(this.value | 1), composer);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}

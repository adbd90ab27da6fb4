/*
 * Composable text for the contact-purge prompt. Variant 0 explains, from a visitor count, who will
 * be purged. Every other variant forwards its stored value to Lowered.renewalControls. The value
 * field is therefore a count for variant 0 and changed flags for the rest.
 */
package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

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
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                // Skipped when the low two flag bits are 2 and the composer reports skipping,
                // which keeps the earlier text.
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    int count = this.value;
                    // Example: count 1 gives "1 website visitor is still connected. Purge it
                    // after…", and count 3 gives "3 website visitors are still connected. Purge
                    // them after…". Zero or any negative count gives the second message about
                    // colleagues.
                    String message = count > 0
                            ? (count + " website visitor" + (count == 1 ? " is" : "s are") + " still connected. Purge " + (count == 1 ? "it" : "them") + " after the chat ends. Organisation colleagues and the assistant always stay in your contacts.")
                            : "Everyone selected is in your organisation (or is the assistant), so they stay in your contacts \u2014 colleagues can't be removed.";
                    app.compose.Lowered.textSized(message, app.theme.ThemeColors.current(composer).getHintColor(), 13, composer, 0);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) flagsArg).intValue();
                // updateChangedFlags receives the stored flags with the low bit set, and its
                // result goes to renewalControls; the flags passed to invoke are unboxed but not
                // used.
                app.compose.Lowered.renewalControls(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.value | 1), composer);
                break;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) flagsArg).intValue();
                app.compose.Lowered.renewalControls(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.value | 1), composer);
                break;
            }
            case 3: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) flagsArg).intValue();
                app.compose.Lowered.renewalControls(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.value | 1), composer);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) flagsArg).intValue();
                app.compose.Lowered.renewalControls(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.value | 1), composer);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}

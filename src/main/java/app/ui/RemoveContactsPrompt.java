/*
 * Composable title for a confirmation dialog that purges website visitors or removes contacts,
 * chosen from three counts captured at construction.
 */
package app.ui;

import helpers.ComposeHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class RemoveContactsPrompt implements Function2 {

    public final int count;
    public final int otherCount;
    public final int value;

    public RemoveContactsPrompt(int count, int otherCount, int value) {
        this.count = count;
        this.otherCount = otherCount;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
        if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            int visitors = this.count;
            int others = this.otherCount;
            String title;
            // Purge wording is used only when no other contacts are selected; otherwise the title
            // counts value instead. Example: visitors 2 and others 0 give "Purge 2 website
            // visitors?". Visitors 2, others 1 and value 3 give "Remove 3 contacts?". Visitors 0,
            // others 0 and value 1 give "Remove contact?".
            if (visitors == 1 && others == 0) {
                title = "Purge website visitor?";
            } else if (visitors > 1 && others == 0) {
                title = ComposeHelpers.wrapValue(visitors, "Purge ", " website visitors?");
            } else {
                int contacts = this.value;
                if (contacts == 1) {
                    title = "Remove contact?";
                } else {
                    title = ComposeHelpers.wrapValue(contacts, "Remove ", " contacts?");
                }
            }

            app.compose.Lowered.text(title, 16L, null, composer, 0);
        }

        return Unit.INSTANCE;
    }
}

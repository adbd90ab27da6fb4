/*
 * Draws one piece of text about a channel, built from the captured target's title, with colors
 * from the captured theme and the body-medium or title-medium style. Variant 0 draws the
 * emergency-alert warning in the secondary color; every other variant draws the leave-channel
 * question as a title in the primary color.
 */
package app.channel;

import app.push.events.ConnectionTarget;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

public final class LeaveChannelDialog implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ConnectionTarget $channel;
    public final ThemeColors $flags;
    public final int variant;

    public LeaveChannelDialog(ConnectionTarget channel, ThemeColors flags, int variant) {
        this.variant = variant;
        this.$channel = channel;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        switch (i) {
            case 0:
                // Draws unless the flags' low two bits are 2 and the composer is skipping; the
                // title is read on each draw, so a renamed channel shows its new name.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Everyone in " + this.$channel.getTitle() + " will be alerted immediately — including people who have set themselves to Busy or silenced messages.", this.$flags.getTextSecondary(), ThemeDefaults.typography.getBodyMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Leave " + this.$channel.getTitle() + "?", this.$flags.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}

package app.channel;

import app.push.events.ConnectionTarget;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

/**
 * Variant 0 draws the alert warning body in secondary colour; any other variant draws the leave
 * question as a heading.
 */
public final class LeaveChannelDialog implements gb.e_2 {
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
        x1.o_2 composer = (x1.o_2) obj;
        switch (i) {
            case 0:
                // Skips drawing only when the mask's low bits are 2 and the composer allows it;
                // otherwise the text is rebuilt.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // The channel title is read every time the text is drawn, so renaming the
                    // channel changes the message.
                    u1.d6_2.b(a3.a_2.C("Everyone in ", this.$channel.getTitle(), " will be alerted immediately — including people who have set themselves to Busy or silenced messages."), null, this.$flags.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.k, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
            default:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d6_2.b(a3.a_2.C("Leave ", this.$channel.getTitle(), "?"), null, this.$flags.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
        }
    }
}

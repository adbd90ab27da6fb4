package app.channel;

import tt.push.app.ui.talk.ChannelMember;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

/**
 * Dialog text for member actions; the variant picks which text, and each label reads the member's
 * current flag so it describes the opposite action.
 */
public final class ChannelMemberDialog implements gb.e_2 {
    public final ThemeColors $flags;
    public final int variant;
    public final ChannelMember $member;

    public ChannelMemberDialog(ChannelMember member, ThemeColors flags, int variant) {
        this.variant = variant;
        this.$member = member;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        x1.o_2 composer = (x1.o_2) obj;
        // The content is skipped when nothing changed and the composer allows skipping.
        switch (i) {
            case 0:
                // The low two bits of the change mask equal to 2 mean no input changed; the draw
                // is skipped only if the composer also agrees to skip.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // The label depends on taxiDriver when the content is built, so it only
                    // changes if the member object passed in changes.
                    u1.d6_2.b(this.$member.taxiDriver ? "Remove taxi driver" : "Make taxi driver", null, this.$flags.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
            case 1:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // When audio is on, the offered action turns it off, and the label reads
                    // accordingly.
                    u1.d6_2.b(this.$member.audio ? "Text and ride requests only" : "Let them hear the channel", null, this.$flags.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
            case 2:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Variants 2 and 3 use the heading style and insert the member's displayName
                    // into the question.
                    u1.d6_2.b(a3.a_2.C("Make ", this.$member.displayName, " the owner?"), null, this.$flags.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
            default:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d6_2.b(a3.a_2.C("Remove ", this.$member.displayName, "?"), null, this.$flags.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return sa.f0_2.a;
        }
    }
}

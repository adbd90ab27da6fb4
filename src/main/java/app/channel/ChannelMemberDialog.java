/*
 * Draws the text of a member-management dialog for one channel member, in the theme's primary text
 * color. The variant picks the text: 0 is a taxi-driver toggle label, 1 an audio-permission toggle
 * label, 2 an ownership-transfer title, and any other value a removal title. Variant 2 and the
 * rest use the title-medium style, while the first two pass no style.
 */
package app.channel;

import tt.push.app.ui.talk.ChannelMember;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

public final class ChannelMemberDialog implements kotlin.jvm.functions.Function2<Object, Object, Object> {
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
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The content is skipped when nothing changed and the composer allows skipping.
        switch (i) {
            case 0:
                // Skips only when the low two bits of the Integer equal 2 and the composer reports
                // skipping: 6 & 3 is 2, so with skipping on the group is jumped; 5 & 3 is 1, so
                // the text is drawn.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // Reads the member's flag at draw time, so a member who is already a taxi
                    // driver gets the removal wording and anyone else gets the offer to make them
                    // one.
                    app.compose.Lowered.text(this.$member.getTaxiDriver() ? "Remove taxi driver" : "Make taxi driver", this.$flags.getTextPrimary(), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text(this.$member.getAudio() ? "Text and ride requests only" : "Let them hear the channel", this.$flags.getTextPrimary(), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Make " + this.$member.getDisplayName() + " the owner?", this.$flags.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Remove " + this.$member.getDisplayName() + "?", this.$flags.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}

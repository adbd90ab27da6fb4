/*
 * Supplies the small pieces of channel-screen UI, such as icons, titles and explanatory body text,
 * as one two-argument callable whose variant, 0 to 13 plus a default, selects what is drawn. Every
 * branch casts the first argument to a Composer, checks the Integer flags for skipping, then makes
 * a single text or icon call on app.compose.Lowered with colors from the captured ThemeColors.
 * Variants 9, 10, 11 and 13 load their wording from string resources. Variant 12 is the only one
 * that consults the global AppHub organization to choose its message.
 */
package app.channel;

import tt.push.app.R;
import push.app.core.Org;
import push.app.core.OrgSettings;
import push.app.core.Retention;

import app.dispatch2.AppHub;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

public final class ChannelMenuContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Shared by all branches: secondary is used for icons and body text, primary for titles and
     * menu labels, hint for the search placeholder, and danger for destructive or urgent items.
     */
    public final ThemeColors $flags;
    /**
     * Fixed at construction and picks the branch in invoke; any value above 13, or a negative one,
     * falls to the default leave-channel text.
     */
    public final int variant;

    public ChannelMenuContent(ThemeColors flags, int variant) {
        this.variant = variant;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ThemeColors themeColors = this.$flags;
        // Each variant draws its content unless the composer can skip it.
        switch (i) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // Draws unless the low two bits of the flags are 2 while the composer is skipping;
                // with flags 2 and skipping on, only skipToGroupEnd runs and nothing is emitted.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.icon(androidx.compose.material.icons.filled.AddAPhotoKt.getAddAPhoto(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Send a photo", themeColors.getTextSecondary(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                // Every branch returns the same shared Unit, whether or not anything was drawn.
                return unit;
            }
            // Variant 1 explains what handing ownership to another member means for the current
            // owner, as body-medium secondary text.
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("They take over the channel. You stay on as a moderator and can no longer manage settings or transfer it back yourself.", themeColors.getTextSecondary(), ThemeDefaults.typography.getBodyMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variant 2 explains what removal means for a member, including that messages already
            // received on an encrypted channel stay readable.
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("They lose access to new messages here. On an encrypted channel, anything they already received stays readable on their device.", themeColors.getTextSecondary(), ThemeDefaults.typography.getBodyMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variants 3 and 4 share the 'Search members' wording: 3 draws it as placeholder text
            // in the hint color, 4 passes it as the search icon's description.
            case 3: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Search members", themeColors.getTextHint(), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.icon(androidx.compose.material.icons.filled.SearchKt.getSearch(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Search members", themeColors.getTextSecondary(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variant 5 is the member-actions overflow icon and variant 6 the add-people icon,
            // both in the secondary color.
            case 5: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.icon(androidx.compose.material.icons.filled.MoreVertKt.getMoreVert(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Member actions", themeColors.getTextSecondary(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 6: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.icon(androidx.compose.material.icons.filled.PersonAddKt.getPersonAdd(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Add people", themeColors.getTextSecondary(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variant 7 is a plain menu label in the primary color, while variant 8 uses the
            // danger color to mark removal as destructive.
            case 7: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Make moderator", themeColors.getTextPrimary(), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 8: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("Remove from channel", themeColors.getDanger(), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variants 9, 10 and 11 resolve their title through stringResource with the composer,
            // so the wording comes from the app's localized resources, and draw it in
            // title-medium.
            case 9: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text(androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.talk_taxi_pricing, composer, 0), themeColors.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 10: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text(androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.talk_manage_channel, composer, 0), themeColors.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 11: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text(androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.talk_delete_message_q, composer, 0), themeColors.getTextPrimary(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variant 12 chooses the body text for deleting audio from the current organization's
            // retention setting.
            case 12: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    AppHub appHub = AppHub.INSTANCE;
                    // With no organization, no settings or no retention object, the default text
                    // stays; only a retention whose keepDeleted is true switches to the wording
                    // that a copy is kept. For example, an organization whose retention has
                    // keepDeleted false still shows the destroyed-for-everyone text.
                    Org org = AppHub.INSTANCE.getOrg();
                    String str = "The audio will be destroyed for everyone. This cannot be undone.";
                    if (org != null) {
                        OrgSettings settings = org.getSettings();
                        Retention retention = settings != null ? settings.getRetention() : null;
                        if (retention != null && retention.getKeepDeleted()) {
                            str = "It will disappear for everyone here, but your organization retains a copy.";
                        }
                    }
                    app.compose.Lowered.text(str, themeColors.getTextSecondary(), ThemeDefaults.typography.getBodyMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Variant 13 is the raise-emergency title, in the danger color and title-medium style.
            case 13: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text(androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.talk_raise_emergency_q, composer, 0), themeColors.getDanger(), ThemeDefaults.typography.getTitleMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Any other variant, including 14 or a negative value, draws the leave-channel
            // explanation, which notes that the encryption key stays on the device.
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    app.compose.Lowered.text("You'll stop receiving this channel. You can rejoin later, and your encryption key stays on the device so past messages still open.", themeColors.getTextSecondary(), ThemeDefaults.typography.getBodyMedium(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}

package app.channel;

import tt.push.app.R;
import push.app.core.Org;
import push.app.core.OrgSettings;
import push.app.core.Retention;

import app.dispatch2.AppHub;

import app.theme.ThemeColors;
import app.ui.ThemeDefaults;

/**
 * Menu and dialog content keyed by variant; variants 0 and 4 to 6 draw icons with labels, the
 * others draw text.
 */
public final class ChannelMenuContent implements gb.e_2 {
    public final ThemeColors $flags;
    public final int variant;

    public ChannelMenuContent(ThemeColors flags, int variant) {
        this.variant = variant;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        sa.f0_2 unit = sa.f0_2.a;
        ThemeColors themeColors = this.$flags;
        // Each variant draws its content unless the composer can skip it.
        switch (i) {
            case 0: {
                x1.o_2 composer = (x1.o_2) obj;
                // Low bits equal to 2 mean nothing changed; combined with composer.E() this
                // decides whether to skip.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // The label here acts as the icon's accessibility description.
                    u1.d1_2.b(af.g_2.o(), "Send a photo", null, themeColors.textSecondary, composer, 48, 4);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 1: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Explains the ownership transfer: the old owner stays on as a moderator and
                    // loses settings control.
                    u1.d6_2.b("They take over the channel. You stay on as a moderator and can no longer manage settings or transfer it back yourself.", null, themeColors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.k, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 2: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Warns that removing a member does not take back messages already delivered
                    // to an encrypted device.
                    u1.d6_2.b("They lose access to new messages here. On an encrypted channel, anything they already received stays readable on their device.", null, themeColors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.k, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 3: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Placeholder text for the member search field, drawn in the hint colour.
                    u1.d6_2.b("Search members", null, themeColors.textHint, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 4: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d1_2.b(c0.e_2.u(), "Search members", null, themeColors.textSecondary, composer, 48, 4);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 5: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d1_2.b(ib.b_2.J(), "Member actions", null, themeColors.textSecondary, composer, 48, 4);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 6: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d1_2.b(af.e_2.t(), "Add people", null, themeColors.textSecondary, composer, 48, 4);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 7: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d6_2.b("Make moderator", null, themeColors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 8: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Destructive action, drawn in the danger colour.
                    u1.d6_2.b("Remove from channel", null, themeColors.danger, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 9: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Variants 9 to 11 and 13 take their titles from string resources, so the text
                    // follows the device language.
                    u1.d6_2.b(d0.g_2.L(R.string.talk_taxi_pricing, composer), null, themeColors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 10: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d6_2.b(d0.g_2.L(R.string.talk_manage_channel, composer), null, themeColors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 11: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    u1.d6_2.b(d0.g_2.L(R.string.talk_delete_message_q, composer), null, themeColors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 12: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    AppHub appHub = AppHub.INSTANCE;
                    // Retention is looked up while the text is drawn; any missing link in the
                    // chain from org to settings to retention keeps the default warning that the
                    // audio is destroyed.
                    Org org = AppHub.getOrg();
                    String str = "The audio will be destroyed for everyone. This cannot be undone.";
                    if (org != null) {
                        OrgSettings settings = org.getSettings();
                        Retention retention = settings != null ? settings.getRetention() : null;
                        // Only an explicit keep-deleted setting changes the text to say that a
                        // copy is kept.
                        if (retention != null && retention.isKeepDeleted()) {
                            str = "It will disappear for everyone here, but your organization retains a copy.";
                        }
                    }
                    u1.d6_2.b(str, null, themeColors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.k, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            case 13: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // The emergency question uses the danger colour to set it apart from the other
                    // titles.
                    u1.d6_2.b(d0.g_2.L(R.string.talk_raise_emergency_q, composer), null, themeColors.danger, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.h, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
            default: {
                x1.o_2 composer = (x1.o_2) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Unknown variants fall here, so any variant outside 0 to 13 shows the
                    // leave-channel explanation.
                    u1.d6_2.b("You'll stop receiving this channel. You can rejoin later, and your encryption key stays on the device so past messages still open.", null, themeColors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.k, composer, 0, 0, 65530);
                } else {
                    tt.push.app.R();
                }
                return unit;
            }
        }
    }
}

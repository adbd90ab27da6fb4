/*
 * Defers one of seven composable calls picked by kind, storing two objects and an int flags value.
 * invoke casts first and second to the types its branch expects, passes the first invoke argument
 * through, and returns sa.f0_2.a. Most branches hand on x1.d_2.c0(flags | 1), while kind 2 uses a
 * fixed 49 instead.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import app.push.events.ConnectionTarget;
import push.app.core.Message;
import push.app.core.MetarObs;

public final class ScreenLambda5 implements gb.e_2 {
    public final /* synthetic */ int kind;
    public final Object first;
    public final Object second;
    public final /* synthetic */ int flags;

    /**
     * In the general constructor, the fourth argument becomes first, the first becomes second, and
     * the third sets kind. It is the only way to reach kinds 0, 3, 5 and the default branch.
     */
    public ScreenLambda5(Object component0Second, int currentTokenVersion, int i, Object component0Name) {
        this.kind = i;
        this.first = component0Name;
        this.second = component0Second;
        this.flags = currentTokenVersion;
    }

    /**
     * Always kind 2, and the last int becomes flags.
     */
    public ScreenLambda5(j2.q_2 modifier, f2.a_2 content, int i, int i2) {
        this.kind = 2;
        this.first = modifier;
        this.second = content;
        this.flags = i2;
    }

    /**
     * Always kind 1, pairing a modifier with a String for TalkPanel.
     */
    public ScreenLambda5(j2.q_2 modifier, String deviceName, int i) {
        this.kind = 1;
        this.first = modifier;
        this.second = deviceName;
        this.flags = i;
    }

    /**
     * Always kind 4. The Message goes into second and the callback into first.
     */
    public /* synthetic */ ScreenLambda5(Message inboxProfiles, gb.e_2 onOpenSettings, int flags) {
        this.kind = 4;
        this.second = inboxProfiles;
        this.first = onOpenSettings;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                gb.c_2 onSnack = (gb.c_2) this.second;
                j2.q_2 mods = (j2.q_2) this.first;
                x1.o_2 composer = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                // PeopleScreen and TalkPanel take the computed value as their first argument,
                // before the stored objects.
                DashboardScreen.PeopleScreen(x1.d_2.c0(this.flags | 1), onSnack, mods, composer);
                break;
            case 1:
                j2.q_2 mods2 = (j2.q_2) this.first;
                String label = (String) this.second;
                x1.o_2 composer2 = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                PttScreen.TalkPanel(x1.d_2.c0(this.flags | 1), mods2, label, composer2);
                break;
            case 2:
                j2.q_2 modifier = (j2.q_2) this.first;
                f2.a_2 composable = (f2.a_2) this.second;
                x1.o_2 composer3 = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                // ContentBox gets c0(49) in place of the stored flags, which follow as its last
                // argument.
                SettingsSaver.ContentBox(modifier, composable, composer3, x1.d_2.c0(49), this.flags);
                break;
            case 3:
                e1.w_2 columnScope = (e1.w_2) this.second;
                MetarObs item = (MetarObs) this.first;
                x1.o_2 composer4 = (x1.o_2) obj;
                ((Integer) obj2).intValue();
                // Kind 3 expects first to hold a MetarObs and second an e1.w_2; a mismatch throws
                // ClassCastException here.
                WeatherScreensKt.showMetarObs(columnScope, item, composer4, x1.d_2.c0(this.flags | 1));
                break;
            case 4:
                Message message = (Message) this.second;
                gb.e_2 saveHttpCaching = (gb.e_2) this.first;
                x1.o_2 composer5 = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                int changed = x1.d_2.c0(this.flags | 1);
                // messageDetails gets j2.n_2.a as a fixed third argument rather than a stored
                // value.
                AttachSheetsKt.messageDetails(message, saveHttpCaching, j2.n_2.a, composer5, changed);
                break;
            case 5:
                ConnectionTarget target = (ConnectionTarget) this.second;
                j2.q_2 view = (j2.q_2) this.first;
                x1.o_2 composer6 = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                AttachSheetsKt.showMembers(target, view, composer6, x1.d_2.c0(this.flags | 1));
                break;
            default:
                Message message2 = (Message) this.second;
                gb.a_2 memoryMax = (gb.a_2) this.first;
                x1.o_2 composer7 = (x1.o_2) obj;
                ((Integer) obj2).intValue();
                AttachSheetsKt.renderAudioMessage(message2, memoryMax, composer7, x1.d_2.c0(this.flags | 1));
                break;
        }
        return sa.f0_2.a;
    }
}

/*
 * Defers one of four composable calls. The constructors capture the arguments and a kind, and
 * invoke picks the target by kind, forwards the captured values along with its first argument, and
 * returns sa.f0_2.a. Its second argument is only cast to Integer, so any other type throws, and
 * its value is not used. Three branches set bit 0 on the stored flags and pass the result through
 * x1.d_2.c0, so flags 4 becomes 5 before the call.
 */
package app.ui;

import java.util.List;

public final /* synthetic */ class ComposeLambda implements gb.e_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;
    public final /* synthetic */ sa.f_2 third;
    public final /* synthetic */ boolean flag;
    public final /* synthetic */ int flags;

    /**
     * Kind comes from the last argument. 0 selects the LabeledContent branch, and any value other
     * than 0, 1 or 2 falls to the SettingItem branch.
     */
    public /* synthetic */ ComposeLambda(String str, String str2, boolean z, sa.f_2 lambda, int i, int i2) {
        this.kind = i2;
        this.first = str;
        this.second = str2;
        this.flag = z;
        this.third = lambda;
        this.flags = i;
    }

    /**
     * Always kind 2, and the last argument becomes the flags handed to ClickableContent.
     */
    public /* synthetic */ ComposeLambda(gb.a_2 function0, boolean z, j2.q_2 modifier, f2.a_2 composableLambda, int i, int i2) {
        this.kind = 2;
        this.first = function0;
        this.flag = z;
        this.second = modifier;
        this.third = composableLambda;
        this.flags = i2;
    }

    /**
     * Always kind 1, which routes invoke to showSummary.
     */
    public /* synthetic */ ComposeLambda(List list, boolean z, Long l, gb.a_2 function0, int flags) {
        this.kind = 1;
        this.first = list;
        this.flag = z;
        this.second = l;
        this.third = function0;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String accountId = (String) this.first;
                String token = (String) this.second;
                f2.a_2 content = (f2.a_2) this.third;
                x1.o_2 composer = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                int changed = x1.d_2.c0(this.flags | 1);
                Helpers.LabeledContent(accountId, token, this.flag, content, composer, changed);
                break;
            }
            case 1: {
                List list = (List) this.first;
                Long l = (Long) this.second;
                gb.a_2 onClear = (gb.a_2) this.third;
                x1.o_2 composer = (x1.o_2) obj;
                ((Integer) obj2).intValue();
                int changed = x1.d_2.c0(this.flags | 1);
                DashboardScreen.showSummary(list, this.flag, l, onClear, composer, changed);
                break;
            }
            case 2: {
                gb.a_2 onSelected = (gb.a_2) this.first;
                j2.q_2 modifier = (j2.q_2) this.second;
                f2.a_2 content = (f2.a_2) this.third;
                x1.o_2 composer = (x1.o_2) obj;
                ((Integer) obj2).getClass();
                // Unlike the other branches, c0 gets the fixed value 3073, and the stored flags
                // travel separately as the last argument.
                int changed = x1.d_2.c0(3073);
                Helpers.ClickableContent(onSelected, this.flag, modifier, content, composer, changed, this.flags);
                break;
            }
            default: {
                String title = (String) this.first;
                String bannersKey = (String) this.second;
                gb.a_2 onLongClick = (gb.a_2) this.third;
                x1.o_2 composer = (x1.o_2) obj;
                ((Integer) obj2).intValue();
                int changed = x1.d_2.c0(this.flags | 1);
                // Only the first constructor can reach this branch, and only with a kind other
                // than 0, 1 or 2.
                d0.StringResources.SettingItem(title, bannersKey, this.flag, onLongClick, composer, changed);
                break;
            }
        }
        return sa.f0_2.a;
    }
}

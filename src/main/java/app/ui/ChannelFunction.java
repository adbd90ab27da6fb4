package app.ui;

import app.channel.PushButtonKt;
import app.channel.TalkState;
import gb.Function0;
import gb.Function1;
import gb.Function2;
import sa.Unit;

/**
 * Holds the arguments for one of two composable calls and replays them when invoked, choosing the
 * call by kind.
 */
public final class ChannelFunction implements Function2 {
    public final int kind;
    public final String label;
    public final Object first;
    public final float alpha;
    public final Object second;
    public final boolean enabled;
    public final Function0 callback;
    public final Object third;
    public final int changed;
    public final int changed2;

    public ChannelFunction(String label, String first, float alpha, String second, boolean enabled, Function0 callback, String third, int changed, int changed2) {
        this.kind = 0;
        this.label = label;
        this.first = first;
        this.alpha = alpha;
        this.second = second;
        this.enabled = enabled;
        this.callback = callback;
        this.third = third;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The first, second and third slots hold a talk state, a Function1 and a modifier here, so
     * invoke must cast them to those types for kind 1.
     */
    public ChannelFunction(TalkState first, String label, Function0 callback, Function1 second, j2.q_2 third, float alpha, boolean enabled, int changed, int changed2) {
        this.kind = 1;
        this.first = first;
        this.label = label;
        this.callback = callback;
        this.second = second;
        this.third = third;
        this.alpha = alpha;
        this.enabled = enabled;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                    String first2 = (String) this.first;
                    String second2 = (String) this.second;
                    String third = (String) this.third;
                    // The first argument is the composer and the second is an int that is read and
                    // then ignored.
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    // The low bit of changed is forced on before it is passed through c0, so an
                    // odd value always reaches the callee.
                    int $dirty = x1.d_2.c0(changed | 1);
                    SheetScaffoldKt.SheetScaffold(label, first2, alpha, second2, enabled, callback, third, composer, $dirty, changed2);
                }
                break;
            // Any kind other than 0 is taken as the push button call.
            default: {
                    TalkState first2 = (TalkState) this.first;
                    Function1 second2 = (Function1) this.second;
                    j2.q_2 third = (j2.q_2) this.third;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    int $dirty = x1.d_2.c0(changed | 1);
                    PushButtonKt.PushButton(first2, label, callback, second2, third, alpha, enabled, composer, $dirty, changed2);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

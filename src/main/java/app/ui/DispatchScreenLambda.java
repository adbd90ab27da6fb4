/*
 * Takes a composer and a change value, and forwards enabled and callback to one of three toggle
 * composables chosen by caseIndex. Case 0 goes to CallStateFactory, case 1 to SettingsSaver, and
 * any other value to ChatScreens.TalkToggle. Each branch supplies its own fixed constant through
 * x1.d_2.c0 rather than the incoming change value.
 */
package app.ui;

import app.channel.ChatScreens;

public final class DispatchScreenLambda implements gb.e_2 {

    public final int caseIndex;
    public final boolean enabled;
    public final gb.a_2 callback;

    /**
     * The index argument is not stored; only caseIndex selects the branch in invoke.
     */
    public DispatchScreenLambda(boolean enabled, gb.a_2 callback, int index, int caseIndex) {
        this.caseIndex = caseIndex;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        int caseIndex = this.caseIndex;
        x1.o_2 composer = (x1.o_2) value;
        ((Integer) changed).getClass();
        switch (caseIndex) {
            case 0:
                {
                    int key = x1.d_2.c0(49);
                    CallStateFactory.ToggleButton(this.enabled, this.callback, composer, key);
                    break;
                }
            case 1:
                {
                    int key = x1.d_2.c0(1);
                    SettingsSaver.ToggleButton(this.enabled, this.callback, composer, key);
                    break;
                }
            default:
                {
                    int key = x1.d_2.c0(55);
                    ChatScreens.TalkToggle(this.enabled, this.callback, composer, key);
                    break;
                }
        }
        return sa.f0_2.a;
    }
}

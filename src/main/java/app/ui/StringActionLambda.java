/*
 * Forwards a String to CallStateFactory.updateValue together with a stored state and callback, and
 * returns sa.f0_2.a. All five index branches make the identical call, so index does not change the
 * outcome.
 */
package app.ui;

public final /* synthetic */ class StringActionLambda implements gb.c_2 {
    public final /* synthetic */ int index;
    public final /* synthetic */ x1.x0_2 callback;
    public final /* synthetic */ x1.t0_2 state;

    /**
     * Arguments arrive as state, callback, index, while the fields are listed in another order.
     */
    public /* synthetic */ StringActionLambda(x1.t0_2 mutableState, x1.x0_2 callback, int i) {
        this.index = i;
        this.state = mutableState;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                x1.x0_2 ongServiceValue = this.callback;
                // The argument must be a String or null; any other type throws ClassCastException.
                String authValue = (String) obj;
                CallStateFactory.updateValue(this.state, ongServiceValue, authValue);
                break;
            case 1:
                x1.x0_2 authHashCallback2 = this.callback;
                String authValue2 = (String) obj;
                CallStateFactory.updateValue(this.state, authHashCallback2, authValue2);
                break;
            case 2:
                x1.x0_2 chatMessagesCallback = this.callback;
                String chatValue = (String) obj;
                CallStateFactory.updateValue(this.state, chatMessagesCallback, chatValue);
                break;
            case 3:
                x1.x0_2 chatContactsCallback = this.callback;
                String chatValue2 = (String) obj;
                CallStateFactory.updateValue(this.state, chatContactsCallback, chatValue2);
                break;
            default:
                x1.x0_2 eventsCallback = this.callback;
                String eventValue = (String) obj;
                CallStateFactory.updateValue(this.state, eventsCallback, eventValue);
                break;
        }
        return sa.f0_2.a;
    }
}

/*
 * No-argument action built from a key and a callback. Ids 0 and 1 run the callback only when the
 * key is null. Ids 2 and above save AppHub's current value under the key and then always run the
 * callback.
 */
package app.ui;

import functions.Function0;
import app.dispatch2.AppHub;
import lang.Unit;

public final class SaveValueAction implements Function0 {
    public final int id;
    public final String key;
    public final Function0 callback;

    public SaveValueAction(String $key, Function0 $callback, int $id) {
        this.id = $id;
        this.key = $key;
        this.callback = $callback;
    }

    @Override
    public final Object invoke() {
        switch(this.id) {
            case 0: {
                if(this.key == null) {
                    this.callback.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                if(this.key == null) {
                    this.callback.invoke();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // The value is read when the action runs, not when it was built, so it reflects
                // the latest currentValue.
                String value = (String)AppHub.currentValue.getValue();
                AppHub.saveValue(this.key, value);
                this.callback.invoke();
                return Unit.INSTANCE;
            }
            default: {
                String value = (String)AppHub.currentValue.getValue();
                AppHub.saveValue(this.key, value);
                this.callback.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Pushes instruction text to a NavigationView, or, when kind is not 0, passes it on to every
 * listener in a shared list. Either way, one call can reach many listeners.
 */
package app.replay;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import presenter.NavigationContext;

import org.maplibre.navigation.android.navigation.ui.v5.NavigationView;

public final class InstructionTextListener {
    public final int kind;
    public final Object target;

    public InstructionTextListener(Object t, int kind) {
        this.kind = kind;
        target = t;
    }

    public final void dispatchText(String text) {
        switch (this.kind) {
            case 0: {
                NavigationContext renderer = (NavigationContext) target;
                NavigationView view = (NavigationView) renderer.view;
                // TextUtils.isEmpty is true for both null and empty text, so either one takes the
                // D(false) branch, as does s0.N equal to 5.
                if (!TextUtils.isEmpty(text) && view.s0.N != 5) {
                    view.v0.A.setText(text);
                    view.D(true);
                } else {
                    view.D(false);
                }
                break;
            }
            default: {
                CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) target;
                // The copy-on-write iterator walks a snapshot of the list, so listeners added or
                // removed during dispatch do not affect this pass.
                Iterator iter = listeners.iterator();
                while (iter.hasNext()) {
                    InstructionTextListener listener = (InstructionTextListener) iter.next();
                    listener.dispatchText(text);
                }
                break;
            }
        }
    }
}

/*
 * Reacts to a one-argument result by running onGranted on success or by showing a short message on
 * failure. kind decides whether success means a null String or a true Boolean.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PermissionResultHandler implements Function1 {
    public final int kind;
    public final Function0 onGranted;

    public PermissionResultHandler(Function0 p0, int p1) {
        this.kind = p1;
        this.onGranted = p0;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 1, 3 -> {
                // Kinds 1 and 3 treat a null string as success, and they ignore any non-null value
                // without showing a message.
                if ((String) p0 == null) {
                    this.onGranted.invoke();
                }
            }
            case 2 -> {
                String s = (String) p0;
                if (s == null) {
                    this.onGranted.invoke();
                } else {
                    AppHub appHub = AppHub.INSTANCE;
                    // For s = timeout, the message reads Couldn't leave — timeout.
                    AppHub.showMessage(1800L, "Couldn't leave \u2014 ".concat(s));
                }
            }
            default -> {
                // Kind 0 and any unlisted kind unbox p0 as a Boolean, so a null argument throws
                // NullPointerException.
                if ((Boolean) p0) {
                    this.onGranted.invoke();
                } else {
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.showMessage(1800L, "Camera permission is off");
                }
            }
        }
        return Unit.INSTANCE;
    }
}

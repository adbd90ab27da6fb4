package app.ui;

import app.dispatch2.AppHub;
import gb.a_2;
import gb.c_2;
import sa.f0_2;

public final class PermissionResultHandler implements c_2 {
    public final int kind;
    public final a_2 onGranted;

    public PermissionResultHandler(a_2 p0, int p1) {
        this.kind = p1;
        this.onGranted = p0;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            // Kinds 1 and 3 treat a null string as success and ignore any other value.
            case 1, 3 -> {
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
                    // Kind 2 reports a non-null result as the reason a leave failed.
                    AppHub.showError("Couldn't leave \u2014 ".concat(s));
                }
            }
            default -> {
                // Other kinds expect a Boolean permission result. A false result shows a toast for
                // 1800 ms.
                if ((Boolean) p0) {
                    this.onGranted.invoke();
                } else {
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.toast(1800L, "Camera permission is off");
                }
            }
        }
        return f0_2.a;
    }
}

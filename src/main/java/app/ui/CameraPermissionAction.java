package app.ui;

import android.content.Context;
import app.render.j;
import gb.a_2;
import sa.f0_2;
import t4.g_2;

public final class CameraPermissionAction implements a_2 {
    public final int kind;
    public final Context context;
    public final a_2 onGranted;
    public final j permissions;

    public CameraPermissionAction(Context p0, a_2 p1, j p2, int p3) {
        this.kind = p3;
        this.context = p0;
        this.onGranted = p1;
        this.permissions = p2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> {
                // A result of 0 means the permission is granted. Any other result asks for the
                // camera permission through the stored launcher.
                int i = g_2.a(this.context, "android.permission.CAMERA");
                if (i == 0) {
                    this.onGranted.invoke();
                } else {
                    this.permissions.H("android.permission.CAMERA");
                }
            }
            // The default branch does the same as kind 0.
            default -> {
                int i = g_2.a(this.context, "android.permission.CAMERA");
                if (i == 0) {
                    this.onGranted.invoke();
                } else {
                    this.permissions.H("android.permission.CAMERA");
                }
            }
        }
        return f0_2.a;
    }
}

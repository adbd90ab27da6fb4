/*
 * Runs onGranted at once when the camera permission is already held, and otherwise asks for it
 * through the permissions launcher; every kind value takes the same path.
 */
package app.ui;

import android.content.Context;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraPermissionAction implements Function0<Object> {
    public final int kind;
    public final Context context;
    public final Function0 onGranted;
    public final ActivityResultLauncher permissions;

    public CameraPermissionAction(Context p0, Function0 p1, ActivityResultLauncher p2, int p3) {
        this.kind = p3;
        this.context = p0;
        this.onGranted = p1;
        this.permissions = p2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> {
                // checkSelfPermission returns 0 (PackageManager.PERMISSION_GRANTED) only when the
                // permission is held. Any other result, such as -1 for denied, goes to the
                // launcher.
                int i = ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA");
                if (i == 0) {
                    this.onGranted.invoke();
                } else {
                    // The launcher receives the permission name as its input, and onGranted is not
                    // called on this branch.
                    this.permissions.launch("android.permission.CAMERA");
                }
            }
            default -> {
                int i = ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA");
                if (i == 0) {
                    this.onGranted.invoke();
                } else {
                    this.permissions.launch("android.permission.CAMERA");
                }
            }
        }
        return Unit.INSTANCE;
    }
}

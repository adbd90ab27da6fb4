/*
 * Zero-argument callback that starts an activity result request through the captured launcher:
 * index 0 asks for the camera permission, and every other index opens the system picker restricted
 * to images.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly;
import androidx.activity.result.PickVisualMediaRequest;

public final class PermissionRequestAction implements Function0 {
    public final int index;
    /**
     * Typed raw, so the launcher handed in must accept the input for its index: a permission
     * string for 0 or a PickVisualMediaRequest otherwise.
     */
    public final ActivityResultLauncher host;

    public PermissionRequestAction(ActivityResultLauncher permissionLauncher, int index) {
        this.index = index;
        this.host = permissionLauncher;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                host.launch("android.permission.CAMERA");
                break;
            default:
                PickVisualMediaRequest.Builder request = new PickVisualMediaRequest.Builder();
                request.setMediaType(ImageOnly.INSTANCE);
                host.launch(request.build());
                break;
        }
        return Unit.INSTANCE;
    }
}

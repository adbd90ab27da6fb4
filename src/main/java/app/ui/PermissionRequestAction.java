package app.ui;

import base.Unit;
import functions.Function0;
import app.render.PermissionLauncher;
import media.MediaFilter;
import request.IntentRequest;

/**
 * Index 0 asks for the camera permission; every other index opens a media picker request.
 */
public final class PermissionRequestAction implements Function0 {
    public final int index;
    public final PermissionLauncher host;

    public PermissionRequestAction(PermissionLauncher permissionLauncher, int index) {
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
                // The picker request is built fresh on each call, with MediaFilter.INSTANCE as its
                // media type.
                IntentRequest request = new IntentRequest();
                request.mediaType = MediaFilter.INSTANCE;
                host.launch(request);
                break;
        }
        return Unit.INSTANCE;
    }
}

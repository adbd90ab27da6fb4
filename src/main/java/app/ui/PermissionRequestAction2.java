/*
 * Click handler that clears or checks a Compose flag and then fires a launcher with a request
 * chosen by mode.
 */
package app.ui;

import app.render.PermissionLauncher;
import f.IntentRequest;
import g.ContactsContract2;
import sa.Unit;
import x1.MutableState;

public final class PermissionRequestAction2 implements gb.Function0 {
    public final int mode;
    public final PermissionLauncher launcher;
    public final MutableState requested;

    public PermissionRequestAction2(PermissionLauncher launcher, MutableState requested, int mode) {
        this.mode = mode;
        this.launcher = launcher;
        this.requested = requested;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                requested.setValue(Boolean.FALSE);
                launcher.launch("android.permission.READ_CONTACTS");
                return Unit.INSTANCE;
            case 1:
                requested.setValue(Boolean.FALSE);
                IntentRequest request = new IntentRequest();
                request.uri = ContactsContract2.CONTENT_URI;
                launcher.launch(request);
                return Unit.INSTANCE;
            default:
                if (!((Boolean) this.requested.getValue()).booleanValue()) {
                    launcher.launch(new String[]{"*/*"});
                }
                return Unit.INSTANCE;
        }
    }
}

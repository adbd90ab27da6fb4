/*
 * Creates a new JPEG file name under the app cache and turns it into a FileProvider content URI.
 * It records that URI as a string in shared Compose state and then hands it to the activity-result
 * launcher. The two variants differ only in the file-name prefix.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

public final class CameraCaptureAction implements kotlin.jvm.functions.Function0<Object> {

    public final int variant;
    public final Context context;
    public final androidx.activity.result.ActivityResultLauncher launcher;
    public final androidx.compose.runtime.MutableState pathState;

    public CameraCaptureAction(Context context, androidx.activity.result.ActivityResultLauncher launcher, androidx.compose.runtime.MutableState pathState, int variant) {
        this.variant = variant;
        this.context = context;
        this.launcher = launcher;
        this.pathState = pathState;
    }

    @Override
    public final Object invoke() {
        Uri uri;
        // Variant 0 names the file proof-<millis>.jpg, and any other value uses
        // capture-<millis>.jpg.
        switch (this.variant) {
            case 0: {
                Context context1 = this.context;
                File directory1 = new File(context1.getCacheDir(), "camera");
                // mkdirs creates the camera subdirectory on first use; its result is ignored
                // because it also returns false when the directory already exists.
                directory1.mkdirs();
                // getUriForFile throws IllegalArgumentException unless a provider whose authority
                // is the package name plus .files is declared and covers this cache path.
                uri = FileProvider.getUriForFile(context1, context1.getPackageName() + ".files", new File(directory1, "proof-" + System.currentTimeMillis() + ".jpg"));
                // The URI is stored before launching so that the result side can find the file the
                // launch targets.
                this.pathState.setValue(uri.toString());
                this.launcher.launch(uri);
                break;
            }
            default: {
                Context context2 = this.context;
                File directory2 = new File(context2.getCacheDir(), "camera");
                directory2.mkdirs();
                uri = FileProvider.getUriForFile(context2, context2.getPackageName() + ".files", new File(directory2, "capture-" + System.currentTimeMillis() + ".jpg"));
                this.pathState.setValue(uri.toString());
                this.launcher.launch(uri);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

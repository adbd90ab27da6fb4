/*
 * Disposal hook for a Compose effect that unregisters a connectivity callback when the effect
 * leaves composition. It acts only when the callback was recorded as registered.
 */
package app.ui;

import android.net.ConnectivityManager;
import app.compat.util.ResultUtils;
import app.devicepolicy.NetworkChangeCallback;

public final class NetworkCallbackDisposer implements androidx.compose.runtime.DisposableEffectResult {
    public final boolean registered;
    public final ConnectivityManager connectivityManager;
    public final NetworkChangeCallback callback;

    /**
     * The scope argument is not stored; only the flag, the manager and the callback are kept for
     * dispose.
     */
    public NetworkCallbackDisposer(boolean z, androidx.compose.runtime.DisposableEffectScope internalComposer, ConnectivityManager connectivityManager, NetworkChangeCallback callback) {
        this.registered = z;
        this.connectivityManager = connectivityManager;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        if (this.registered) {
            try {
                ConnectivityManager connectivityManager = this.connectivityManager;
                // A null manager leaves nothing to unregister. Any throwable from unregistering is
                // caught and wrapped by ResultUtils.failure, and that result is discarded.
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(this.callback);
                }
            } catch (Throwable th3) {
                ResultUtils.failure(th3);
            }
        }
    }
}

/*
 * Shared do-nothing listener, passed where the results of removeGroup, stopPeerDiscovery or
 * cancelConnect are not needed.
 */
package offgrid;

import android.net.wifi.p2p.WifiP2pManager;

/** Ignores the result of an action. */
public final class NoOpActionListener implements WifiP2pManager.ActionListener {
    public static final NoOpActionListener INSTANCE = new NoOpActionListener();

    @Override
    public final void onFailure(int reason) {
    }

    @Override
    public final void onSuccess() {
    }
}

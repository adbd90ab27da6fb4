package offgrid;

import android.net.wifi.p2p.WifiP2pManager;
import he.DeferredAction;

/** Hands a lost Wi-Fi Direct channel back to the session. */
public final class ChannelDisconnectListener implements WifiP2pManager.ChannelListener {
    public final WifiDirectSession session;

    public final WifiP2pManager manager;

    /** Hands a lost Wi-Fi Direct channel back to the session. */
    public ChannelDisconnectListener(WifiDirectSession session, WifiP2pManager manager) {
        this.session = session;
        this.manager = manager;
    }

    @Override
    public final void onChannelDisconnected() {
        // The loss is deferred onto the main thread instead of being handled on the callback
        // thread, and the manager is passed along with the session.
        session.runOnMainThread(new DeferredAction(7, session, manager), false);
    }
}

package offgrid;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Finishes leaving a group: once the group is removed, peer discovery is stopped; if removal
 * fails, a pending connect is cancelled when [leaveGroup] is set, otherwise the error is reported.
 */
public final class LeaveGroupListener implements WifiP2pManager.ActionListener {
    public final WifiP2pManager manager;

    public final WifiP2pManager.Channel channel;

    public final boolean leaveGroup;

    public final WifiDirectSession session;

    public LeaveGroupListener(WifiP2pManager manager, WifiP2pManager.Channel channel, boolean leaveGroup, WifiDirectSession session) {
        this.manager = manager;
        this.channel = channel;
        this.leaveGroup = leaveGroup;
        this.session = session;
    }

    @Override
    public final void onFailure(int reason) {
        // When leaving with a retry pending, a failed removal cancels the connect and reports
        // nothing.
        if (leaveGroup) {
            manager.cancelConnect(channel, NoOpActionListener.INSTANCE);
        } else {
            session.reportError(Action.LEAVE, session.errorMessage(reason));
        }
    }

    @Override
    public final void onSuccess() {
        // Discovery is stopped only after the group is removed.
        manager.stopPeerDiscovery(channel, NoOpActionListener.INSTANCE);
    }
}

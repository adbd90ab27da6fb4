package offgrid;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

// Records the group's interface name as the device key, unless the handshake is already done.
public final class GroupInfoCallback implements WifiP2pManager.GroupInfoListener {
    public final WifiDirectSession session;

    public final WifiP2pManager.Channel channel;

    // Records the group's interface name as the device key, unless the handshake is already done.
    public GroupInfoCallback(WifiDirectSession session, WifiP2pManager.Channel channel) {
        this.session = session;
        this.channel = channel;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
        // The callback is ignored if the session closed, if the channel was replaced since the
        // request, or if the handshake already finished.
        if (!session.isClosed() && session.getChannel() == channel && !session.getHandshakeDone()) {
            String deviceKey = null;
            if (group != null) {
                String iface = group.getInterface();
                // A null or blank interface name is stored as a null key rather than an empty one.
                if (iface != null && !iface.isBlank()) {
                    deviceKey = iface;
                }
            }

            // A null group also clears any key recorded before.
            session.setDeviceKey(deviceKey);
        }
    }
}

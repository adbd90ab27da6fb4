/*
 * Receives the outcome of a Wi-Fi Direct request, taking the connect branches when kind is 0 and
 * the peer discovery branches otherwise. Every callback first returns early if the session is
 * closed or now holds a channel other than the captured one, so results from an old channel cannot
 * touch current state. Discovery success logs the stage, marks discovery on, updates the status
 * and then asks for the peer list. Connect results feed the session's retry path or end in a
 * reported CONNECT error.
 */
package offgrid;

import android.net.wifi.p2p.WifiP2pManager;

/** Handles the result of a connect request (kind 0) or a peer discovery request (any other kind). */
public final class ActionResultListener implements WifiP2pManager.ActionListener {
    public final int kind;

    public final WifiDirectSession session;

    /**
     * The channel the request was sent on, compared by identity with the session's current channel
     * in every callback.
     */
    public final WifiP2pManager.Channel channel;

    /** Handles the result of a connect request (kind 0) or a peer discovery request (any other kind). */
    public ActionResultListener(WifiDirectSession session, WifiP2pManager.Channel channel, int kind) {
        this.kind = kind;
        this.session = session;
        this.channel = channel;
    }

    @Override
    public final void onFailure(int reason) {
        if (kind != 0) {
            if (session.isClosed() || session.getChannel() != channel) {
                return;
            }

            session.getViewModel().logStage(Stage.DISCOVER, "discoverPeers refused: " + session.errorMessage(reason));
            session.reportError(Action.DISCOVER, session.errorMessage(reason));
        } else {
            if (session.isClosed()) {
                return;
            }

            if (session.getChannel() != channel) {
                return;
            }

            // Reason code 2 is tolerated while a retry is pending or a socket plan already exists.
            // With a retry pending it re-requests connection info and reschedules; with only a
            // plan present it is silently dropped.
            if (reason == 2 && (session.getRetryPending() || !(session.getState() instanceof NoSocketPlan))) {
                if (session.getRetryPending()) {
                    session.requestConnectionInfo();
                    session.scheduleRetry();
                }

                return;
            }

            // Cancelling first keeps a scheduled retry from firing after the error has been
            // reported.
            session.cancelRetry();
            session.reportError(Action.CONNECT, session.errorMessage(reason));
        }
    }

    @Override
    public final void onSuccess() {
        if (kind != 0) {
            if (session.isClosed() || session.getChannel() != channel) {
                return;
            }

            String locationState = "OFF — most handsets return no peers while it is";
            if (session.isLocationEnabled()) {
                locationState = "ON";
            }

            session.getViewModel().logStage(Stage.DISCOVER, "discoverPeers accepted; location services " + locationState);
            session.getViewModel().getDiscovering().setValue(Boolean.TRUE);
            session.getViewModel().setStatus("Looking for nearby radios…");
            WifiDirectSession session = this.session;
            // Requesting peers needs nearby permission, a manager and a live channel; if any is
            // missing, it stops quietly after the status update.
            if (session.isClosed() || !session.hasNearbyPermission()) {
                return;
            }

            WifiP2pManager manager = session.getP2pManager();
            if (manager == null) {
                return;
            }

            WifiP2pManager.Channel channel = session.getChannel();
            if (channel == null) {
                return;
            }

            manager.requestPeers(channel, new PeerListener(session, channel));
        } else {
            if (session.isClosed()) {
                return;
            }

            if (session.getChannel() != channel) {
                return;
            }

            // Acceptance only schedules a retry rather than finishing the connect; code-2 failures
            // above keep this same path going.
            session.scheduleRetry();
        }
    }
}

/*
 * Runs one Wi-Fi Direct lifecycle step picked by an integer: 0 leaves the group, 1 opens a channel
 * and registers the receiver, 2 starts peer discovery, and 3 tears everything down. Any other
 * value treats the owner as gone and removes the group. Steps 0 to 2 do nothing once the session
 * is closed, while step 3 and the fallback run regardless. Step 2 needs the channel that step 1
 * stores, and step 3 undoes step 1's registration and clears that channel.
 */
package offgrid;

import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs one of the session's steps, selected by [step].
public final class StepAction implements Function0 {
    public final int step;

    public final WifiDirectSession session;

    // Runs one of the session's steps, selected by [step].
    public StepAction(WifiDirectSession session, int step) {
        this.step = step;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (step) {

            case 0 -> {
                if (!session.isClosed()) {
                    // This is read before cancelRetry, so it reflects whether a connect was still
                    // pending; LeaveGroupListener then cancels that connect if removeGroup fails.
                    boolean leaveGroup = session.getRetryPending();
                    // With the handshake marked done, GroupInfoCallback ignores late group info,
                    // so the device key cleared next stays null.
                    session.setHandshakeDone(true);
                    session.setDeviceKey(null);
                    session.cancelRetry();
                    session.onGroupLost(DisconnectReason.LEFT);
                    // The local state above is reset even when permission, manager or channel is
                    // missing and removeGroup is never sent.
                    if (session.ensureNearbyPermission()) {
                        WifiP2pManager manager = session.getP2pManager();
                        if (manager != null) {
                            WifiP2pManager.Channel channel = session.getChannel();
                            if (channel != null) {
                                manager.removeGroup(channel, new LeaveGroupListener(manager, channel, leaveGroup, session));
                            }
                        }
                    }
                }
            }

            case 1 -> {
                if (!session.isClosed()) {
                    // groupFormed is set only after registerReceiver succeeds, so it stops a
                    // second registration and tells step 3 whether to unregister.
                    if (!session.getGroupFormed()) {
                        WifiP2pManager manager = session.getP2pManager();
                        if (manager == null) {
                            session.getViewModel().getOwnerFlag().setValue(Boolean.FALSE);
                            session.getViewModel().setStatus("Wi-Fi Direct is unavailable");
                            session.getViewModel().failOperation(Action.START, "Wi-Fi Direct is unavailable");
                        } else {
                            WifiP2pManager.Channel channel = manager.initialize(session.getContext(), Looper.getMainLooper(), new ChannelDisconnectListener(session, manager));
                            session.setChannel(channel);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
                            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
                            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
                            try {
                                ContextCompat.registerReceiver(session.getContext(), session.getReceiver(), filter, 2);
                                session.setGroupFormed(true);
                            } catch (RuntimeException e) {
                                String reason = e.getMessage();
                                if (reason == null) {
                                    reason = "Could not register Wi-Fi Direct receiver";
                                }

                                session.getViewModel().failOperation(Action.START, reason);
                            }
                        }
                    }
                }
            }

            case 2 -> {
                if (!session.isClosed()) {
                    if (session.ensureNearbyPermission()) {
                        WifiP2pManager manager = session.getP2pManager();
                        if (manager == null) {
                            session.reportError(Action.DISCOVER, "Wi-Fi Direct is unavailable");
                        } else {
                            WifiP2pManager.Channel channel = session.getChannel();
                            if (channel == null) {
                                session.reportError(Action.DISCOVER, "Wi-Fi Direct channel is unavailable");
                            } else {
                                // Kind 1 selects ActionResultListener's discovery branches; the
                                // channel passed here is how it recognises stale results.
                                manager.discoverPeers(channel, new ActionResultListener(session, channel, 1));
                            }
                        }
                    }
                }
            }

            // Handles every step value outside 0 to 3, even after close. Arrow cases never fall
            // through, so its place before case 3 changes nothing.
            default -> {
                session.onGroupLost(DisconnectReason.OWNER_GONE);
                session.removeGroup();
            }

            case 3 -> {
                if (session.getGroupFormed()) {
                    try {
                        session.getContext().unregisterReceiver(session.getReceiver());
                    } catch (Throwable t) {
                        android.util.Log.w("pushtt-offgrid", t);
                    }

                    session.setGroupFormed(false);
                }

                WifiP2pManager manager = session.getP2pManager();
                WifiP2pManager.Channel channel = session.getChannel();
                if (manager != null && channel != null && session.hasNearbyPermission()) {
                    // Errors are logged and swallowed, so the resets below still happen.
                    try {
                        manager.removeGroup(channel, NoOpActionListener.INSTANCE);
                        manager.stopPeerDiscovery(channel, NoOpActionListener.INSTANCE);
                    } catch (Throwable t) {
                        android.util.Log.w("pushtt-offgrid", t);
                    }
                }

                // Once the channel is null, late ActionResultListener callbacks from the old
                // channel fail the channel check and return early.
                session.setChannel(null);
                session.setState(NoSocketPlan.INSTANCE);
                session.setDeviceKey(null);
            }
        }

        return Unit.INSTANCE;
    }
}

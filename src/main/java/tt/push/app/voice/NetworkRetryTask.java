/*
 * Runnable that either hands a received packet to CallEngine or makes one network-aware dispatch
 * try for a route. The retry path first runs a transcript task through the retrier's guarded
 * runner, then dispatches at once if a network is connected, or else queues a ConnectAttempt on
 * that same runner. A TaskException from either guarded run is answered by reporting the next
 * attempt number, and the completion runnable runs in every case.
 */
package tt.push.app.voice;

import tasks.TranscriptTask;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.maplibre.android.maps.m0_2;

import transport.Route;

import upload.ConnectAttempt;
import upload.ConnectivityRetrier;

import store.ActionIdHolder;
import store.RequestSource;

import guard.TaskException;
import guard.TaskRunner;

public final class NetworkRetryTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int number;
    public final Object third;

    public NetworkRetryTask(int number, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.number = number;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The three byte arrays and the number pass through unchanged.
                CallEngine.handlePacket((byte[]) this.first, (byte[]) this.second, this.number, (byte[]) this.third);
                return;
            default:
                ConnectivityRetrier connectivityRetrier = (ConnectivityRetrier) this.first;
                Route route = (Route) this.second;
                int attemptNumber = this.number;
                Runnable runnable = (Runnable) this.third;
                TaskRunner taskRunner = connectivityRetrier.taskRunner;

                try {
                    RequestSource source = connectivityRetrier.source;
                    // The transcript task runs before the network check, so it runs whether or not
                    // the device is online.
                    TranscriptTask task = new TranscriptTask(source, 22);
                    ((ActionIdHolder) taskRunner).runGuarded(task);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) connectivityRetrier.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // A null result, meaning no active network, takes the ConnectAttempt path just
                    // like a network that is present but not connected.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        connectivityRetrier.dispatch(route, attemptNumber);
                        return;
                    }
                    ConnectAttempt attempt = new ConnectAttempt(connectivityRetrier, route, attemptNumber);
                    ((ActionIdHolder) taskRunner).runGuarded(attempt);
                } catch (TaskException e) {
                    m0_2 connectionState = connectivityRetrier.connectionState;
                    // Passes the route, attemptNumber + 1 (attempt 2 is sent as 3) and false to j.
                    connectionState.j(route, attemptNumber + 1, false);
                } finally {
                    // Also runs before any other exception propagates.
                    runnable.run();
                }
                return;
        }
    }
}

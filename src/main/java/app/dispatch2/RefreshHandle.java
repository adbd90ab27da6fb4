/*
 * Pairs a socket client with a tag; postRefresh posts a DelayedRunnable with 3 to the handler of
 * whatever client AppHub.activeSession holds, and does nothing when it is null.
 */
package app.dispatch2;

import app.push.events.RealtimeSocketClient;
import app.video.DelayedRunnable;

public final class RefreshHandle {
    public final RealtimeSocketClient host;
    public final String tag;

    public RefreshHandle(RealtimeSocketClient realtimeSocketClient, String str) {
        this.host = realtimeSocketClient;
        this.tag = str;
    }

    public final void postRefresh() {
        RealtimeSocketClient realtimeSocketClient = AppHub.activeSession;
        if (realtimeSocketClient != null) {
            realtimeSocketClient.handler.post(new DelayedRunnable(realtimeSocketClient, 3));
        }
    }
}

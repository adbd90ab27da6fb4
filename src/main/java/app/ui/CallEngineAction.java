/*
 * A parameterless action that does one of three jobs, picked by kind, with enabled choosing the
 * variant inside each job. Kind 0 ends or clears the current call held by CallEngine.INSTANCE.
 * Kind 1 builds a Compose state that starts on a NavSection. Any other kind publishes a presence
 * string for the current id.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;
import app.dispatch2.AppHub;
import app.push.events.RealtimeSocketClient;
import okhttp3.WebSocket;
import kotlin.Unit;
import tt.push.app.voice.CallEngine;
import androidx.compose.runtime.SnapshotStateKt;

public final class CallEngineAction implements Function0 {
    public final int kind;
    public final boolean enabled;

    public CallEngineAction(boolean p0, int p1) {
        this.kind = p1;
        this.enabled = p0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // With enabled set, only CallEngine.clear runs: no message is sent and the cached
                // AppHub values are left as they are.
                if (this.enabled) {
                    CallEngine.INSTANCE.clear();
                } else {
                    AppHub appHub = AppHub.INSTANCE;
                    CallEngine cofunction = CallEngine.INSTANCE;
                    String callId = cofunction.getCallId();
                    if (callId != null) {
                        WebSocket socket;
                        // An Outgoing call is withdrawn through cancelCall. Any other state sends
                        // an end message on a freshly opened socket, and a null session or null
                        // socket skips the message without error.
                        if (cofunction.getState() == CallEngine.State.Outgoing) {
                            RealtimeSocketClient liveirclient = AppHub.activeSession;
                            if (liveirclient != null) {
                                liveirclient.cancelCall(callId);
                            }
                        } else {
                            RealtimeSocketClient liveirclient2 = AppHub.activeSession;
                            if (liveirclient2 != null && (socket = liveirclient2.getSessionHolder().openSession()) != null) {
                                JsonObjectBuilder jsonobjectbuilder = new JsonObjectBuilder();
                                JsonElementBuildersKt.put(jsonobjectbuilder, "t", "call/end");
                                JsonElementBuildersKt.put(jsonobjectbuilder, "callId", callId);
                                // For call id abc this serialises to
                                // {"t":"call/end","callId":"abc"}.
                                String jsonobject = jsonobjectbuilder.build().toString();
                                socket.send(jsonobject);
                            }
                        }
                    }
                    // Local teardown runs after any end or cancel message, and it runs even when
                    // the call id was null or nothing could be sent.
                    cofunction.hangUp();
                    AppHub.sessionKey = null;
                    AppHub.cachedNonce = null;
                    AppHub.cachedTag = null;
                }
                return Unit.INSTANCE;
            }
            case 1:
                // Returns a new snapshot state rather than Unit: it starts on Jobs when enabled
                // and on Fleet otherwise. Under structural equality, setting an equal section is
                // not counted as a change.
                return SnapshotStateKt.mutableStateOf(this.enabled ? NavSection.Jobs : NavSection.Fleet, SnapshotStateKt.structuralEqualityPolicy());
            default: {
                AppHub appHub = AppHub.INSTANCE;
                // Publishes busy when enabled and available otherwise, paired with
                // AppHub.currentId's current value cast to String.
                AppHub.setPresence(this.enabled ? "busy" : "available", (String) AppHub.currentId.getValue());
                return Unit.INSTANCE;
            }
        }
    }
}

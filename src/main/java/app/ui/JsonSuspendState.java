package app.ui;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

/**
 * Holds the locals of fetchLocations across suspension points so the call can resume where it
 * stopped.
 */
public final class JsonSuspendState extends za.c_2 {
    public x1.t0_2 firstState;
    public x1.t0_2 secondState;
    public x1.t0_2 thirdState;
    public x1.t0_2 fourthState;
    public x1.t0_2 fifthState;
    public DeserializationStrategy deserializer;
    public Json json;
    public Object result;
    public int suspendState;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit tells fetchLocations that this is a resumption and not a fresh call;
        // it clears the bit before it continues.
        suspendState |= 0x80000000;
        return DashboardScreen.fetchLocations(null, null, null, null, null, this);
    }

    public JsonSuspendState(xa.c_2 completion) {
        super(completion);
    }
}

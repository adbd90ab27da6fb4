/*
 * Continuation object that DashboardScreen.fetchLocations receives as its last argument. The five
 * states, deserializer and json are public fields that keep values between entries into that
 * method. The result field holds the value passed to invokeSuspend, and suspendState records a
 * position number.
 */
package app.ui;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class JsonSuspendState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public androidx.compose.runtime.MutableState firstState;
    public androidx.compose.runtime.MutableState secondState;
    public androidx.compose.runtime.MutableState thirdState;
    public androidx.compose.runtime.MutableState fourthState;
    public androidx.compose.runtime.MutableState fifthState;
    public DeserializationStrategy deserializer;
    public Json json;
    public Object result;
    public int suspendState;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the top bit and leaves the lower bits as they were. For example, 1 becomes
        // 0x80000001.
        suspendState |= 0x80000000;
        // Re-enters fetchLocations with all five leading arguments null and this object as the
        // continuation, then returns whatever that call returns.
        return DashboardScreen.INSTANCE.fetchLocations(null, null, null, null, null, this);
    }

    public JsonSuspendState(kotlin.coroutines.Continuation completion) {
        super(completion);
    }
}

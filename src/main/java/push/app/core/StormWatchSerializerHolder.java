/*
 * Returns the KSerializer for StormWatch through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class StormWatchSerializerHolder {

    public final KSerializer<StormWatch> serializer() {
        return StormWatch.Companion.serializer();
    }
}

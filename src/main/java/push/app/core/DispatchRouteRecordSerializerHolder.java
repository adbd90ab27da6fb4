/*
 * Returns the kotlinx KSerializer for DispatchRouteRecord, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRouteRecordSerializerHolder {

    public final KSerializer<DispatchRouteRecord> serializer() {
        return DispatchRouteRecord.Companion.serializer();
    }
}

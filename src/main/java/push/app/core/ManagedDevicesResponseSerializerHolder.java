/*
 * Returns the kotlinx KSerializer for ManagedDevicesResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ManagedDevicesResponseSerializerHolder {

    public final KSerializer<ManagedDevicesResponse> serializer() {
        return ManagedDevicesResponse.Companion.serializer();
    }
}

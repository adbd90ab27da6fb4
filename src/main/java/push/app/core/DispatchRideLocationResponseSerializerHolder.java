/*
 * Returns the kotlinx.serialization KSerializer for DispatchRideLocationResponse by delegating to
 * its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRideLocationResponseSerializerHolder {

    public final KSerializer<DispatchRideLocationResponse> serializer() {
        return DispatchRideLocationResponse.Companion.serializer();
    }
}

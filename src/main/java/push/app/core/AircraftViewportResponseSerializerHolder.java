/*
 * Returns the kotlinx KSerializer for AircraftViewportResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AircraftViewportResponseSerializerHolder {

    public final KSerializer<AircraftViewportResponse> serializer() {
        return AircraftViewportResponse.Companion.serializer();
    }
}

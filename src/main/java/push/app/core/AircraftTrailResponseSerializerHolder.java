/*
 * Returns the kotlinx KSerializer for AircraftTrailResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AircraftTrailResponseSerializerHolder {

    public final KSerializer<AircraftTrailResponse> serializer() {
        return AircraftTrailResponse.Companion.serializer();
    }
}

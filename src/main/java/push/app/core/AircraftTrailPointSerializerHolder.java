/*
 * Returns the KSerializer for AircraftTrailPoint, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AircraftTrailPointSerializerHolder {

    public final KSerializer<AircraftTrailPoint> serializer() {
        return AircraftTrailPoint.Companion.serializer();
    }
}

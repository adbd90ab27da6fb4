/*
 * Returns the KSerializer for MarineObs through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MarineObsSerializerHolder {

    public final KSerializer<MarineObs> serializer() {
        return MarineObs.Companion.serializer();
    }
}

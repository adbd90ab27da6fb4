/*
 * Returns the KSerializer for MetarObs through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MetarObsSerializerHolder {

    public final KSerializer<MetarObs> serializer() {
        return MetarObs.Companion.serializer();
    }
}

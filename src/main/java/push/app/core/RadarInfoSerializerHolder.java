/*
 * Returns the KSerializer for RadarInfo through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RadarInfoSerializerHolder {

    public final KSerializer<RadarInfo> serializer() {
        return RadarInfo.Companion.serializer();
    }
}

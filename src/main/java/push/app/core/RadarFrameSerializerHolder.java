/*
 * Returns the KSerializer for RadarFrame through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RadarFrameSerializerHolder {

    public final KSerializer<RadarFrame> serializer() {
        return RadarFrame.Companion.serializer();
    }
}

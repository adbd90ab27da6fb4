/*
 * Returns the KSerializer for RadioBridgeInfo, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RadioBridgeInfoSerializerHolder {

    public final KSerializer<RadioBridgeInfo> serializer() {
        return RadioBridgeInfo.Companion.serializer();
    }
}

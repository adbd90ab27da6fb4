/*
 * Returns the KSerializer for Channel through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ChannelSerializerHolder {

    public final KSerializer<Channel> serializer() {
        return Channel.Companion.serializer();
    }
}

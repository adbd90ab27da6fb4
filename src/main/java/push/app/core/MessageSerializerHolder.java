/*
 * Returns the KSerializer for Message through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MessageSerializerHolder {

    public final KSerializer<Message> serializer() {
        return Message.Companion.serializer();
    }
}

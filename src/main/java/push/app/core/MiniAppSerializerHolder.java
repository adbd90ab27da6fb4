/*
 * Returns the KSerializer for MiniApp through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MiniAppSerializerHolder {

    public final KSerializer<MiniApp> serializer() {
        return MiniApp.Companion.serializer();
    }
}

/*
 * Returns the KSerializer for MailFilter through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailFilterSerializerHolder {

    public final KSerializer<MailFilter> serializer() {
        return MailFilter.Companion.serializer();
    }
}

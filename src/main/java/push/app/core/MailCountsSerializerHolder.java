/*
 * Returns the KSerializer for MailCounts through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailCountsSerializerHolder {

    public final KSerializer<MailCounts> serializer() {
        return MailCounts.Companion.serializer();
    }
}

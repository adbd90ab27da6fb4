/*
 * Returns the KSerializer for MailCountsResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailCountsResponseSerializerHolder {

    public final KSerializer<MailCountsResponse> serializer() {
        return MailCountsResponse.Companion.serializer();
    }
}

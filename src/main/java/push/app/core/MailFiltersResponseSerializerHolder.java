/*
 * Returns the kotlinx KSerializer for MailFiltersResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailFiltersResponseSerializerHolder {

    public final KSerializer<MailFiltersResponse> serializer() {
        return MailFiltersResponse.Companion.serializer();
    }
}

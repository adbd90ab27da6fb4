/*
 * Fills a JSON object builder with an encryption header: alg set to aes-256-gcm, keyId set to dm,
 * the nonce as Base64 text, and a grants array taken from AppHub.encodeGrants. The two fallback
 * branches write the same fields in the same order.
 */
package app.dispatch2;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.push.events.CryptoUtil;
import app.push.events.Sealed;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class EncryptedGrantsBuilder implements Function1 {
    public final int fallback;
    public final byte[] nonce;
    public final Sealed grants;

    public EncryptedGrantsBuilder(byte[] bArr, Sealed sealed, int i) {
        this.fallback = i;
        this.nonce = bArr;
        this.grants = sealed;
    }

    @Override
    public Object invoke(Object obj) {

        switch (fallback) {
            case 0:
            Unit unit = Unit.INSTANCE;
            byte[] bArr = nonce;
            Sealed sealed = grants;
            JsonObjectBuilder jsonObjectBuilder = (JsonObjectBuilder) obj;
            JsonElementBuildersKt.put(jsonObjectBuilder, "alg", "aes-256-gcm");
            JsonElementBuildersKt.put(jsonObjectBuilder, "keyId", "dm");
            // The nonce bytes are encoded only when invoke runs, not when the builder is
            // constructed.
            JsonElementBuildersKt.put(jsonObjectBuilder, "nonce", CryptoUtil.INSTANCE.encodeBase64(bArr));
            JsonArray grantsArray = AppHub.encodeGrants(sealed);
            // When encodeGrants returns null the grants key is left out entirely rather than
            // written as a JSON null.
            if (grantsArray != null) {
                jsonObjectBuilder.put("grants", grantsArray);
            }
            return unit;
            default:
            Unit unit0 = Unit.INSTANCE;
            byte[] bArr0 = nonce;
            Sealed sealed0 = grants;
            JsonObjectBuilder jsonObjectBuilder0 = (JsonObjectBuilder) obj;
            JsonElementBuildersKt.put(jsonObjectBuilder0, "alg", "aes-256-gcm");
            JsonElementBuildersKt.put(jsonObjectBuilder0, "keyId", "dm");
            JsonElementBuildersKt.put(jsonObjectBuilder0, "nonce", CryptoUtil.INSTANCE.encodeBase64(bArr0));
            JsonArray grantsArray0 = AppHub.encodeGrants(sealed0);
            if (grantsArray0 != null) {
                jsonObjectBuilder0.put("grants", grantsArray0);
            }
            return unit0;
        }
    }
}

/*
 * Signs another account into the backend over plain HTTP and makes JSON calls to the API as that
 * account, with a Bearer token from a login made once during construction.
 */
package tt.push.app

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Another member of the backend stand-in at [base], signed in over plain HTTP. */
class HttpMember(private val base: String, username: String) {
    private val http = OkHttpClient()
    /**
     * http must be initialized above this line because call uses it, and the login passes signedIn
     * = false because token is still unset while it runs; every account is signed in with the
     * password pw.
     */
    private val token = call("/auth/login", """{"username":"$username","password":"pw","publicKey":"","device":"t","platform":"test"}""", signedIn = false)
        .jsonObject["token"]!!.jsonPrimitive.content

    fun id() = call("/me").jsonObject["user"]!!.jsonObject["id"]!!.jsonPrimitive.content

    /** GETs the API's [path], or POSTs [body] to it. */
    fun call(path: String, body: String? = null, signedIn: Boolean = true): JsonElement = http.newCall(
        Request.Builder().url("$base/api/v1$path").apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }
            .apply { if (signedIn) header("Authorization", "Bearer $token") }.build()
    ).execute().use { Json.parseToJsonElement(it.body!!.string()) }
}

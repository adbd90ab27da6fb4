/*
 * A singleton that builds authenticated requests against one backend, sends them through a shared
 * OkHttp client and decodes the JSON replies into typed models. Typed endpoint methods build a
 * path and often a JSON body, then pass them to the generic get/put/post/patch/delete helpers.
 * Those helpers get the URL and bearer header from newRequest and run the call through execute,
 * which moves to the IO dispatcher and turns any non-2xx status into HttpError. Multipart uploads
 * build their requests inline with the same "/api/v1" URL scheme and header. All calls share the
 * mutable baseUrl and authToken, read when each request is built, so changing them affects only
 * requests built afterwards.
 */
package app.push.events

import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import push.app.core.AirportsResponse
import push.app.core.Api
import push.app.core.BackfillResponse
import push.app.core.CatalogueResponse
import push.app.core.DeviceEnrolmentRequest
import push.app.core.DeviceEnrolmentResponse
import push.app.core.DevicePolicyResponse
import push.app.core.EsimAssignResponse
import push.app.core.EsimListResponse
import push.app.core.EsimProfileResponse
import push.app.core.FacilitiesResponse
import push.app.core.MailAttachment
import push.app.core.MailAttachmentResponse
import push.app.core.ManagedDevicesResponse
import push.app.core.Message
import push.app.core.OrgFacility
import push.app.core.PlacesResponse
import push.app.core.StoreProduct
import push.app.core.TaxiDriverPlan
import push.app.core.TaxiDriverPurchase
import app.dispatch2.AppHub

/**
 * Authenticated HTTP client for the backend API.
 */
object ApiClient {

    /**
     * Decoding ignores fields the models do not declare, so new server fields do not break
     * parsing; a missing required field still throws.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * One client for every call, so connections are pooled; a connect taking over 10 s or a read
     * stalling over 20 s fails the call with an IO exception rather than HttpError.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .pingInterval(25, TimeUnit.SECONDS)
        .build()

    /**
     * Volatile so a value set on one thread is seen by requests built on IO threads; the system
     * property or the default is taken as is, without the checks setBaseUrl applies.
     */
    @Volatile var baseUrl: String = System.getProperty("backend.url") ?: "https://backend.example"

    /** Bearer token for authenticated requests. null = no Authorization header. */
    @Volatile var authToken: String? = null

    /**
     * Overrides the API base URL.
     * Strips any trailing API path. Returns false for invalid or non-https input.
     */
    fun setBaseUrl(raw: String): Boolean {
        var path = raw.trim().trimEnd('/')
        val marker = path.indexOf("/api/")
        // A match at index 0 is ignored, so only text after a scheme and host is cut off.
        if (marker > 0) path = path.substring(0, marker)
        val url = path.toHttpUrlOrNull()
        // Rejects anything OkHttp cannot parse, and plain http.
        if (url == null || url.scheme != "https") return false
        // HttpUrl renders a bare host with a trailing "/", so the trim keeps "/api/v1" from being
        // joined with a double slash.
        baseUrl = url.toString().trimEnd('/')
        return true
    }

    /** Runs the request on the IO dispatcher and returns the response body; non-2xx throws [HttpError]. */
    private suspend fun execute(request: Request, keepBody: Boolean = false): String = withContext(Dispatchers.IO) {
        // use closes the response, and with it the body, on every path, including the throws.
        httpClient.newCall(request).execute().use { response ->
            // A PATCH's refusal keeps the server's body (saveSettingsJob reads a 428 and the error text).
            if (!response.isSuccessful && keepBody) throw HttpError.Status(response.code, response.body?.string().orEmpty())
            // Without keepBody, the server's error body is dropped and only the status code
            // travels in the exception.
            if (!response.isSuccessful) throw HttpError(response.code, "request failed (${response.code})")
            // A reply without a body reads as an empty string, which the JSON decoders then
            // reject.
            response.body?.string().orEmpty()
        }
    }

    /**
     * The path must begin with "/" and carry any query already encoded, because it is appended
     * straight after "/api/v1". Returning the builder lets each caller choose the method and body.
     */
    fun newRequest(path: String): Request.Builder {
        val builder = Request.Builder().url("${baseUrl.trimEnd('/')}/api/v1$path")
        // The token is read at build time; when it is null the request goes out without an
        // Authorization header.
        authToken?.let { builder.header("Authorization", "Bearer $it") }
        return builder
    }

    suspend fun getResource(path: String): String =
        execute(newRequest(path).get().build())

    suspend fun deleteResource(path: String): String =
        execute(newRequest(path).delete().build())

    /**
     * The body text is sent as given, labelled application/json; callers must pass well-formed
     * JSON.
     */
    suspend fun putResource(path: String, jsonBody: String): String =
        execute(
            newRequest(path)
                .method("PUT", jsonBody.toRequestBody("application/json".toMediaType()))
                .build(),
        )

    suspend fun postResource(path: String, jsonBody: String): String =
        execute(
            newRequest(path)
                .method("POST", jsonBody.toRequestBody("application/json".toMediaType()))
                .build(),
        )

    /**
     * Sends a POST authenticated with the given bearer token instead of
     * [authToken].
     */
    suspend fun postWithToken(path: String, jsonBody: String, deviceKey: String): String =
        execute(
            Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/v1$path")
                .header("Authorization", "Bearer $deviceKey")
                .method("POST", jsonBody.toRequestBody("application/json".toMediaType()))
                .build(),
        )

    /**
     * The only helper that sets keepBody, so a refused PATCH surfaces as HttpError.Status carrying
     * the server's text.
     */
    suspend fun patchResource(path: String, jsonBody: String): String =
        execute(
            newRequest(path)
                .method("PATCH", jsonBody.toRequestBody("application/json".toMediaType()))
                .build(),
            keepBody = true,
        )

    // ---- Typed endpoints ------------------------------------------------

    /** Pulls the message backlog after the [since] watermark, up to [limit] entries. */
    suspend fun fetchBackfill(since: String, limit: Int): BackfillResponse {
        // since is form-encoded, so "a b&c" is sent as "a+b%26c"; limit is inserted as a plain
        // number.
        val path = "/messages/backfill?since=${URLEncoder.encode(since, "UTF-8")}&limit=$limit"
        return json.decodeFromString(BackfillResponse.serializer(), getResource(path))
    }

    /**
     * Only the devices list of the wrapper object is returned.
     */
    suspend fun getDevices(): List<BackendDevice> =
        json.decodeFromString(Api.DevicesResponse.serializer(), getResource("/devices")).devices

    suspend fun getDevicePolicy(): DevicePolicyResponse =
        json.decodeFromString(DevicePolicyResponse.serializer(), getResource("/device-policy"))

    /**
     * Downloads an authenticated API resource ([path] after "/api/v1") as bytes, e.g. a voicemail's
     * audio; a non-2xx answer throws [HttpError].
     */
    suspend fun fetchBytes(path: String): ByteArray = withContext(Dispatchers.IO) {
        // Uses newRequest, so base URL and bearer token apply as for JSON calls; the whole body is
        // held in memory.
        httpClient.newCall(newRequest(path).get().build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpError(response.code, "request failed (${response.code})")
            // A reply without a body gives an empty array, not an error.
            response.body?.bytes() ?: ByteArray(0)
        }
    }

    /** Downloads a remote URI to bytes on the IO dispatcher. */
    suspend fun fetchRemote(uri: String): ByteArray = withContext(Dispatchers.IO) {
        // Takes an absolute URI, with no base URL and no Authorization header; OkHttp throws
        // IllegalArgumentException for a malformed URL.
        httpClient.newCall(Request.Builder().url(uri).build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpError(response.code, "download failed (${response.code})")
            response.body?.bytes() ?: ByteArray(0)
        }
    }

    /**
     * This device's enrolment record via GET /api/v1/devices/enrolment.
     */
    suspend fun getDeviceEnrolment(): List<DeviceEnrolmentRequest> =
        json.decodeFromString(DeviceEnrolmentResponse.serializer(), getResource("/devices/enrolment")).requests

    /** The eSIM's profile, or null when the server answers 409. */
    suspend fun getEsimProfile(esimId: String): String? = try {
        // The profile is the response's wrappedActivation field.
        json.decodeFromString(EsimProfileResponse.serializer(), getResource("/me/esims/$esimId/profile")).wrappedActivation
    } catch (err: HttpError) {
        // Only 409 maps to null; every other status is rethrown to the caller.
        if (err.code == 409) null else throw err
    }

    /**
     * Fetches the store catalogue (GET /api/v1/store/catalogue).
     * Throws on an HTTP/transport failure or an unreadable response.
     */
    suspend fun getCatalogue(): List<StoreProduct> =
        json.decodeFromString(CatalogueResponse.serializer(), getResource("/store/catalogue")).products

    /** The taxi-driver plan (GET /api/v1/store/taxi-driver). */
    suspend fun getTaxiDriverPlan(): TaxiDriverPlan =
        json.decodeFromString(TaxiDriverPlan.serializer(), getResource("/store/taxi-driver"))

    /**
     * The reply body is discarded; success is the absence of an exception.
     */
    suspend fun purchaseEsim(productId: String, quantity: Int, idempotencyKey: String, assignToUserId: String?) {
        postResource("/store/esims", buildJsonObject {
            put("productId", productId)
            put("quantity", quantity)
            put("idempotencyKey", idempotencyKey)
            // When no user is given, assignToUserId is left out of the JSON rather than sent as
            // null.
            if (assignToUserId != null) put("assignToUserId", assignToUserId)
        }.toString())
    }

    suspend fun assignEsim(esimId: String, userId: String?): EsimAssignResponse =
        json.decodeFromString(
            EsimAssignResponse.serializer(),
            postResource("/store/esims/$esimId/assign", buildJsonObject {
                // Unlike purchaseEsim, userId is always present, sent as JSON null when there is
                // no user.
                put("userId", userId?.let { JsonPrimitive(it) } ?: kotlinx.serialization.json.JsonNull)
            }.toString()),
        )

    suspend fun purchaseTaxiDriver(idempotencyKey: String): TaxiDriverPurchase =
        json.decodeFromString(
            TaxiDriverPurchase.serializer(),
            postResource("/store/taxi-driver", buildJsonObject {
                put("idempotencyKey", idempotencyKey)
            }.toString()),
        )

    /**
     * The archived=1 query is appended only when archived eSIMs are wanted.
     */
    suspend fun listEsims(includeArchived: Boolean) =
        json.decodeFromString(
            EsimListResponse.serializer(),
            getResource("/me/esims" + if (includeArchived) "?archived=1" else ""),
        ).esims

    /** Organisation eSIM inventory. */
    suspend fun listStoreEsims() =
        json.decodeFromString(EsimListResponse.serializer(), getResource("/store/esims")).esims

    /**
     * Managed devices (GET /api/v1/org/managed-devices).
     */
    suspend fun getManagedDevices() =
        json.decodeFromString(ManagedDevicesResponse.serializer(), getResource("/org/managed-devices")).devices

    /**
     * Mints an enrolment code for a handset named [label] in the admin's organisation ([orgName] is
     * the one the session runs; the server takes it from there), with its USB clean-up plan; null on failure.
     */
    suspend fun issueAppWithEnrolmentCode(label: String, orgName: String): app.dispatch2.EnrolmentMint? =
        app.dispatch2.createEnrolmentToken(label, null)

    /** The Device Manager's installable APK (GET /apps/device-manager/latest); null on failure. */
    suspend fun fetchLatestApkBytes(): ByteArray? = runCatching { fetchBytes("/apps/device-manager/latest") }.getOrNull()

    /** Makes an org account (POST /org/users): [app.dispatch2.NoSeat] when no licence seat is free (402). */
    suspend fun registerUser(username: String, email: String, inviteCode: String): app.dispatch2.AudioDeviceAction = try {
        val body = buildJsonObject {
            put("username", username)
            put("email", email)
            put("inviteCode", inviteCode)
        }.toString()
        // A reply without "user", or a user without "id" or "username", throws from !!; that error
        // is not HttpError, so the catch below does not handle it.
        val user = json.parseToJsonElement(postResource("/org/users", body)).jsonObject["user"]!!.jsonObject
        app.dispatch2.Created(user["id"]!!.jsonPrimitive.content, user["username"]!!.jsonPrimitive.content)
    } catch (e: HttpError) {
        // Status 402 becomes NoSeat; any other HTTP failure becomes Refused, both carrying the
        // error's body.
        if (e.code == 402) app.dispatch2.NoSeat(e.body) else app.dispatch2.Refused(e.body)
    }

    /** A new activation code for the org account [id] (POST /org/users/{id}/activation-code). */
    suspend fun activateUser(id: String): String? =
        json.parseToJsonElement(postResource("/org/users/$id/activation-code", "{}")).jsonObject["code"]?.jsonPrimitive?.content

    /** The organisation's settings object (GET /org/settings), or null when it has none. */
    suspend fun orgSettings(): kotlinx.serialization.json.JsonObject? =
        json.parseToJsonElement(getResource("/org/settings")).jsonObject["settings"] as? kotlinx.serialization.json.JsonObject

    suspend fun getFacilities() =
        json.decodeFromString(FacilitiesResponse.serializer(), getResource("/facilities")).facilities

    /**
     * Returns the facility as the server echoes it back.
     */
    suspend fun createFacility(kind: String, name: String, lat: Double, lon: Double, code: String?, radiusKm: Double): OrgFacility =
        json.decodeFromString(
            OrgFacility.serializer(),
            postResource("/facilities", buildJsonObject {
                put("kind", JsonPrimitive(kind))
                put("name", JsonPrimitive(name))
                // JsonPrimitive of a null String yields JSON null, so "code" is always in the
                // body, null when absent.
                put("code", JsonPrimitive(code))
                // Coordinates and radius go out as JSON numbers.
                put("lat", JsonPrimitive(lat))
                put("lon", JsonPrimitive(lon))
                put("radiusKm", JsonPrimitive(radiusKm))
            }.toString()),
        )

    /** Turns off live location sharing for the dispatch route; blocks the calling thread. */
    fun updateRideSharing(routeId: String): kotlin.Result<Unit> = kotlin.runCatching {
        // Not a suspend function, so the network call runs on the caller's thread; runCatching
        // folds both HttpError and transport errors into a failed Result. The body always sets
        // enabled to false.
        val request = newRequest("/dispatch-routes/$routeId/live-location/sharing").method("PUT",
            buildJsonObject { put("enabled", false) }.toString()
                .toRequestBody("application/json".toMediaType()),
        ).build()
        // Only the status matters; the response body is never read.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw HttpError(
                response.code,
                "ride location sharing update failed (${response.code})",
            )
        }
    }

    /**
     * The id of the first licence seat whose status is "active"; null when there
     * is none or the request or parsing fails.
     */
    suspend fun getActiveSeatId(): String? = runCatching {
        // Each missing key or array ends the chain as null; an element that is not an object makes
        // jsonObject throw, which runCatching turns into null too.
        json.parseToJsonElement(getResource("/store/licences")).jsonObject["seats"]
            ?.jsonArray
            ?.firstOrNull { it.jsonObject["status"]?.jsonPrimitive?.contentOrNull == "active" }
            ?.jsonObject
            ?.get("id")
            ?.jsonPrimitive
            ?.contentOrNull
    }.getOrNull()

    /**
     * Returns the avatarUrl from the server's reply.
     */
    suspend fun updateAvatar(image: ByteArray): String? = postAvatar(image, "POST")

    /** Deletes the registered device whose key matches this device's; false when none matches. */
    suspend fun removeCurrentDevice(): Boolean {
        // This device is recognised by the public key held in the vault.
        val tokenFacts = AppHub.maybeVault().publicKey
        val me = json.decodeFromString(Api.MeDevicesResponse.serializer(), getResource("/me")).user
        // Compares the vault key with each registered key from /me; the first match wins.
        val current = me.deviceKeys.firstOrNull { it.publicKey == tokenFacts } ?: return false
        // The delete's reply is ignored, but a failed delete still throws HttpError instead of
        // returning false.
        deleteResource("/devices/${current.id}")
        return true
    }

    /**
     * The term is form-encoded before it goes in the query string.
     */
    suspend fun searchAirports(term: String) =
        json.decodeFromString(
            AirportsResponse.serializer(),
            getResource("/airports?q=" + URLEncoder.encode(term, "UTF-8")),
        ).airports

    suspend fun searchPlaces(query: String) =
        json.decodeFromString(
            PlacesResponse.serializer(),
            getResource("/places?q=" + URLEncoder.encode(query, "UTF-8")),
        ).places

    /**
     * Builds the URL and bearer header inline, in the same form newRequest produces.
     */
    private suspend fun postAvatar(image: ByteArray, method: String): String? {
        val builder = Request.Builder().url("${baseUrl.trimEnd('/')}/api/v1/me/avatar")
        authToken?.let { builder.header("Authorization", "Bearer $it") }
        // A random boundary keeps the part delimiter from colliding with the image bytes.
        val boundary = UUID.randomUUID().toString()
        // The image is always labelled "avatar.jpg" with type image/jpeg, whatever the bytes hold.
        val body = MultipartBody.Builder(boundary)
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", "avatar.jpg", image.toRequestBody("image/jpeg".toMediaType()))
            .build()
        builder.method(method, body)
        // Goes through execute without keepBody, so a refusal reports only its status code.
        val text = execute(builder.build())
        return json.decodeFromString(Api.AvatarResponse.serializer(), text).avatarUrl
    }

    suspend fun uploadVoiceTranscription(messageId: String, audio: ByteArray): Message? {
        // The message id is inserted into the path unencoded.
        val builder = Request.Builder().url("${baseUrl.trimEnd('/')}/api/v1/messages/$messageId/transcription")
        authToken?.let { builder.header("Authorization", "Bearer $it") }
        val boundary = UUID.randomUUID().toString()
        val body = MultipartBody.Builder(boundary)
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", "voice.wav", audio.toRequestBody("audio/wav".toMediaType()))
            .build()
        builder.method("POST", body)
        // Returns the message the server sends back after the upload, which the model allows to be
        // null.
        return json.decodeFromString(Api.MessageResponse.serializer(), execute(builder.build())).message
    }

    suspend fun uploadMessageMedia(payloadJson: String, mediaName: String, media: ByteArray): Message? {
        val builder = Request.Builder().url("${baseUrl.trimEnd('/')}/api/v1/messages/media")
        authToken?.let { builder.header("Authorization", "Bearer $it") }
        val boundary = UUID.randomUUID().toString()
        // The metadata JSON goes as a plain form field named "meta", ahead of the binary "file"
        // part.
        val body = MultipartBody.Builder(boundary)
            .setType(MultipartBody.FORM)
            .addFormDataPart("meta", payloadJson)
            .addFormDataPart("file", mediaName, media.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        builder.method("POST", body)
        val text = execute(builder.build())
        return json.decodeFromString(Api.MessageResponse.serializer(), text).message
    }

    suspend fun uploadMailAttachment(name: String, mime: String, data: ByteArray): MailAttachment? {
        val builder = Request.Builder().url("${baseUrl.trimEnd('/')}/api/v1/mail/attachments")
        authToken?.let { builder.header("Authorization", "Bearer $it") }
        val boundary = UUID.randomUUID().toString()
        val body = MultipartBody.Builder(boundary)
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", name, data.toRequestBody(mime.toMediaType()))
            .build()
        builder.method("POST", body)
        val text = execute(builder.build())
        // Returns the attachment record from the server's reply, which the model allows to be
        // null.
        return json.decodeFromString(
            MailAttachmentResponse.serializer(),
            text,
        ).attachment
    }
}

/*
 * Loads facility lists, weather samples and attachments for the UI, writing results into Compose
 * MutableState holders or returning them. Facility listing, file picking and blob downloads run on
 * Dispatchers.IO, while the state writes happen on the caller's context. The weather fetches and
 * the attachment save wrap their work in runCatching, so callers get a failed Result or null
 * instead of an exception.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.events.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.MailAttachment
import push.app.core.OrgFacility
import push.app.ui.WeatherTemperatureSampleRequest
import push.app.ui.WeatherTemperatureSampleResponse
import push.app.ui.WeatherWindSampleRequest
import push.app.ui.WeatherWindSampleResponse

object AsyncDataLoader {

    suspend fun loadFacilityCode(
        context: Context,
        code: String,
        facilityId: MutableState<String?>,
        facilities: MutableState<List<OrgFacility>?>,
        loading: MutableState<Boolean>
    ) {
        // A null list from AppHub becomes empty, so facilities is set to an empty list and
        // facilityId to null.
        val list = withContext(Dispatchers.IO) { AppHub.listFacilitiesForCode() }.orEmpty()
        val filtered = list.filter { it.kind == code }
        facilities.value = filtered
        facilityId.value = filtered.firstOrNull()?.id
        // With one match the first id stands; with two or more, facilityIdByCode may replace it,
        // and a null answer keeps the first id.
        if (filtered.size > 1) {
            facilityIdByCode(context, facilities)?.let { facilityId.value = it }
        }
        // Without the management permission the method stops here and loading is never touched;
        // otherwise loadFacilityId reports progress through loading.
        if (!canManegeOrgTeamAndFacilities(context)) return
        loadFacilityId(context) { loading.value = it }
    }

    suspend fun fetchTemperatureSamples(
        facility: OrgFacility,
        request: WeatherTemperatureSampleRequest
    ): Result<WeatherTemperatureSampleResponse> = runCatching {
        val json = ApiClient.json
        json.decodeFromString(
            WeatherTemperatureSampleResponse.serializer(),
            ApiClient.postResource(
                "/facilities/${facility.id}/weather-samples",
                json.encodeToString(WeatherTemperatureSampleRequest.serializer(), request)
            )
        )
    }

    suspend fun fetchWindSamples(
        facility: OrgFacility,
        request: WeatherWindSampleRequest
    ): Result<WeatherWindSampleResponse> = runCatching {
        val json = ApiClient.json
        json.decodeFromString(
            WeatherWindSampleResponse.serializer(),
            ApiClient.postResource(
                "/facilities/${facility.id}/weather-wind-samples",
                json.encodeToString(WeatherWindSampleRequest.serializer(), request)
            )
        )
    }

    suspend fun readAttachment(
        context: Context,
        uri: Uri,
        loading: MutableState<Boolean>,
        result: MutableState<String?>
    ) {
        loading.value = true
        result.value = null
        val picked = withContext(Dispatchers.IO) { readPickedAttachment(context, uri) }
        // A null picked value or a null third element both yield the error text; otherwise the
        // triple goes to attachFile and its return value becomes the result.
        result.value = if (picked?.third == null) {
            "could not read that file"
        } else {
            AppHub.attachFile(picked.first, picked.second, picked.third)
        }
        loading.value = false
    }

    suspend fun saveMailAttachment(
        attachment: MailAttachment,
        context: Context
    ): File? = runCatching {
        val bytes = withContext(Dispatchers.IO) {
            ApiClient.fetchResource("/mail/attachments/${attachment.id}/blob")
        }
        val dir = File(context.filesDir, "mail").apply { mkdirs() }
        // The canonical-path check keeps the write inside filesDir/mail: a filename like "../x"
        // resolves to filesDir/x, require throws, and runCatching turns that into a null return.
        File(dir, attachment.filename).also { file ->
            require(file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                "attachment name resolves outside the mail folder"
            }
            file.writeBytes(bytes)
        }
    }.getOrNull()
}

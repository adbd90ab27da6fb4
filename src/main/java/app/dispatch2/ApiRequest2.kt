/*
 * Runs one network call, picked by an integer case index, against a single argument string, and
 * decodes the JSON reply with ApiClient.json. Some cases push their outcome into AppHub, by
 * updating a QR request, starting a refresh, caching vehicle classes or posting a status. Other
 * cases hand the decoded value back to the caller as a Result, a nullable value or a list. The
 * argument goes into request paths unencoded, except in the voice quote.
 */
package app.dispatch2

import app.push.events.ApiClient
import push.app.core.AirportBoardResponse
import push.app.core.ChannelVehicleClassesResponse
import push.app.core.MailMessageResponse
import push.app.core.MailThreadResponse
import push.app.core.PhoneCallerIdVerificationStatus
import push.app.core.PhoneSearchResponse
import push.app.core.QrAssistRequestResponse
import push.app.core.TrafficResponse
import push.app.core.VoiceQuoteResponse
import push.app.core.WeatherAlertPreferenceResponse
import push.app.core.WeatherMapResponse
import push.app.core.WeatherResponse
import java.net.URLEncoder

class ApiRequest2(
    private val caseIndex: Int,
    private val argument: String,
) {
    /**
     * The return type depends on the case: Unit for claim, complete and vehicle classes; Result
     * for caller-id confirm, traffic, board, map and weather; a nullable value for mail message,
     * quote and alert preference; a list for thread and phone search. Any index outside 0–12,
     * including a negative one, runs weatherAlerts.
     */
    suspend fun run(): Any? = when (caseIndex) {
        0 -> claimRequest()
        1 -> completeRequest()
        2 -> confirmCallerId()
        // Indexes 3 and 4 run the same fetch.
        3 -> mailMessage()
        4 -> mailMessage()
        5 -> mailThread()
        6 -> voiceQuote()
        7 -> vehicleClasses()
        8 -> phoneSearch()
        9 -> traffic()
        10 -> airportBoard()
        11 -> weatherMap()
        12 -> weather()
        else -> weatherAlerts()
    }

    // On failure everything is refreshed before the error message is shown.
    private suspend fun claimRequest() {
        // The argument is the request id. The POST body is an empty JSON object, and only the
        // nested request from the reply is kept.
        val result = runCatching {
            ApiClient.json.decodeFromString(
                QrAssistRequestResponse.serializer(),
                ApiClient.postResource("/qr-assist/requests/$argument/claim", "{}"),
            ).request
        }
        result.onSuccess { updated -> AppHub.updateQrRequest(updated) }
        result.onFailure {
            AppHub.refreshAll()
            AppHub.postStatus(1800, it.message ?: "Another teammate already took that request")
        }
    }

    private suspend fun completeRequest() {
        val result = runCatching {
            ApiClient.json.decodeFromString(
                QrAssistRequestResponse.serializer(),
                ApiClient.postResource("/qr-assist/requests/$argument/complete", "{}"),
            ).request
        }
        result.onSuccess { updated -> AppHub.updateQrRequest(updated) }
        // Unlike a failed claim, a failed completion posts the status without refreshing anything
        // first.
        result.onFailure {
            AppHub.postStatus(1800, it.message ?: "Couldn't complete that request")
        }
    }

    private suspend fun confirmCallerId(): Result<PhoneCallerIdVerificationStatus> {
        val result = runCatching {
            ApiClient.json.decodeFromString(
                PhoneCallerIdVerificationStatus.serializer(),
                ApiClient.postResource("/phone/caller-ids/$argument/confirm", "{}"),
            )
        }
        // A refresh starts only after a successful confirmation, but the Result is returned either
        // way, so the caller still sees a failure.
        if (result.isSuccess) AppHub.startRefresh()
        return result
    }

    /**
     * Any network or parse error becomes null, so callers cannot tell a missing message from a
     * failed call.
     */
    private suspend fun mailMessage() = runCatching {
        ApiClient.json.decodeFromString(
            MailMessageResponse.serializer(),
            ApiClient.getResource("/mail/messages/$argument"),
        ).message
    }.getOrNull()

    /**
     * A failure yields an empty list, which looks the same as a thread with no messages.
     */
    private suspend fun mailThread() = runCatching {
        ApiClient.json.decodeFromString(
            MailThreadResponse.serializer(),
            ApiClient.getResource("/mail/threads/$argument"),
        ).messages
    }.getOrDefault(emptyList())

    private suspend fun voiceQuote() = runCatching {
        // Only this case URL-encodes the argument, because it goes into a query parameter; for
        // example, a leading "+" becomes "%2B".
        val to = URLEncoder.encode(argument, "UTF-8")
        ApiClient.json.decodeFromString(
            VoiceQuoteResponse.serializer(),
            ApiClient.getResource("/phone/voice/quote?to=$to"),
        ).centsPerMinute
    }.getOrNull()

    private suspend fun vehicleClasses() {
        val result = runCatching {
            ApiClient.json.decodeFromString(
                ChannelVehicleClassesResponse.serializer(),
                ApiClient.getResource("/channels/$argument/vehicle-classes"),
            ).classes
        }
        // The cache is keyed by the channel id and stores only each entry's vehicleClass. On
        // failure the cache is left untouched, so any earlier entry for that channel stays.
        result.onSuccess { classes ->
            AppHub.contactsCache.put(argument, classes.map { it.vehicleClass })
        }
    }

    private suspend fun phoneSearch() = runCatching {
        val path = buildString {
            // The country code is appended as-is, without encoding.
            append("/phone/numbers/search?country=").append(argument)
            if ("".isNotBlank()) {
                append("&areaCode=")
                    .append("".trim().toString())
            }
        }
        ApiClient.json.decodeFromString(
            PhoneSearchResponse.serializer(),
            ApiClient.getResource(path),
        ).numbers
    }.getOrDefault(emptyList())

    private suspend fun traffic() = runCatching {
        ApiClient.json.decodeFromString(
            TrafficResponse.serializer(),
            ApiClient.getResource("/facilities/$argument/traffic"),
        )
    }

    private suspend fun airportBoard() = runCatching {
        ApiClient.json.decodeFromString(
            AirportBoardResponse.serializer(),
            ApiClient.getResource("/facilities/$argument/board"),
        )
    }

    /**
     * Here the argument is the whole resource path, not an id.
     */
    private suspend fun weatherMap() = runCatching {
        ApiClient.json.decodeFromString(
            WeatherMapResponse.serializer(),
            ApiClient.getResource(argument),
        )
    }

    private suspend fun weather() = runCatching {
        ApiClient.json.decodeFromString(
            WeatherResponse.serializer(),
            ApiClient.getResource("/facilities/$argument/weather"),
        )
    }

    /**
     * Runs for index 13 and for any other index the when does not match.
     */
    private suspend fun weatherAlerts() = runCatching {
        ApiClient.json.decodeFromString(
            WeatherAlertPreferenceResponse.serializer(),
            ApiClient.getResource("/facilities/$argument/weather-alerts"),
        ).preference
    }.getOrNull()
}

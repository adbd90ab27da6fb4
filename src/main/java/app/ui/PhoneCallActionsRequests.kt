package app.ui

import app.push.events.ApiClient
import push.app.core.OrgFacility
import push.app.ui.WeatherNativeWindField
import push.app.ui.WeatherNativeWindRequest

/** The phone's requests that lowered code calls as `PhoneCallActions.request(...)` (PhoneCallActions.kt, out, holds its functions). */
object PhoneCallActions {
    /** The facility's wind field over the request's area (POST /facilities/{id}/weather-wind-field). */
    suspend fun request(facility: OrgFacility, request: WeatherNativeWindRequest): WeatherNativeWindField =
        ApiClient.json.decodeFromString(
            WeatherNativeWindField.serializer(),
            ApiClient.postResource("/facilities/${facility.id}/weather-wind-field",
                ApiClient.json.encodeToString(WeatherNativeWindRequest.serializer(), request)),
        )
}

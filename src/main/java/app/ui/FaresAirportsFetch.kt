/*
 * Two suspending calls fetch JSON through ApiClient and decode it. Fare errors come back wrapped
 * in a Result, while airport search swallows any failure and returns an empty list.
 */
package app.ui

import java.net.URLEncoder
import app.push.events.ApiClient
import push.app.core.AirportsResponse
import push.app.core.AirportRef
import push.app.ui.TaxiFaresResponse

suspend fun fetchTaxiFares(days: Int): Result<TaxiFaresResponse> = runCatching {
    ApiClient.json.decodeFromString(
        TaxiFaresResponse.serializer(),
        ApiClient.getResource("/org/taxi/fares?days=$days"),
    )
}

suspend fun searchAirports(query: String): List<AirportRef> {
    return runCatching {
        ApiClient.json.decodeFromString(
            AirportsResponse.serializer(),
            ApiClient.getResource(
                "/airports?q=${
                    URLEncoder.encode(query.trim(), "UTF-8")
                }",
            ),
        ).airports
    }.getOrDefault(emptyList())
}

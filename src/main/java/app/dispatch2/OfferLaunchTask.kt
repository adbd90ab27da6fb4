/*
 * Fetches startup data from the API (phone countries, the caller's org, mini apps, org invites and
 * channels), decodes each JSON response and hands the result to a block run on the main dispatcher
 * together with a fixed integer. Each loader is independent and can be called in any order. Except
 * in loadPhoneCountries, a failed request or decode is dropped silently and no main-dispatcher
 * block runs.
 */
package app.dispatch2

import app.push.events.ApiClient
import app.sync.ResultSuspendLambda
import app.tasks2.MailThreadsLoadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.MiniAppsResponse
import push.app.core.PhoneCountriesResponse
import push.app.state.AppStore

class OfferLaunchTask {
    suspend fun loadPhoneCountries(): List<Any?> {
        val result = runCatching {
            ApiClient.json.decodeFromString(PhoneCountriesResponse.serializer(), ApiClient.getResource("/phone/countries")).countries
        }
        // The whole Result, success or failure, is passed on, and the caller then gets an empty
        // list on failure.
        withContext(Dispatchers.Main, ResultSuspendLambda(result, 1))
        return result.getOrElse { emptyList() }
    }

    suspend fun loadOrg() {
        runCatching {
            ApiClient.json.decodeFromString(AppStore.MeOrgResponse.serializer(), ApiClient.getResource("/me")).org
        }.onSuccess { org -> withContext(Dispatchers.Main, StateSyncCoroutine(org, 3)) }
    }

    suspend fun loadMiniApps() {
        runCatching {
            ApiClient.json.decodeFromString(MiniAppsResponse.serializer(), ApiClient.getResource("/mini-apps")).apps
        }.onSuccess { apps -> withContext(Dispatchers.Main, ChannelListSync(apps, 5)) }
    }

    suspend fun loadInvites() {
        // When an org is already set, invites are not fetched and a different main-dispatcher
        // block runs instead.
        if (AppHub.org != null) {
            withContext(Dispatchers.Main, MailThreadsLoadTask(2, 7))
            return
        }
        runCatching {
            ApiClient.json.decodeFromString(AppStore.InvitesResponse.serializer(), ApiClient.getResource("/me/org-invites")).invites
        }.onSuccess { invites -> withContext(Dispatchers.Main, ChannelListSync(invites, 6)) }
    }

    suspend fun loadChannels() {
        runCatching {
            ApiClient.json.decodeFromString(AppStore.PhoneBridgeChannelsResponse.serializer(), ApiClient.getResource("/channels")).channels
        }.onSuccess { channels ->
            withContext(Dispatchers.Main, ChannelListSync(channels, 7))
        }
    }
}

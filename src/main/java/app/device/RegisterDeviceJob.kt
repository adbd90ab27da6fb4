/*
 * Wraps app-hub, location and API calls as suspend jobs, most of them single delegations. The two
 * network jobs turn outcomes into return values: an HTTP status for the profile request, and a
 * result object for device registration. Coroutine cancellation is always rethrown rather than
 * converted.
 */
package app.device

import app.dispatch2.AppHub
import app.location.LocationFinder
import app.push.events.Accepted
import app.push.events.ApiClient
import app.push.events.Failed
import app.push.events.HttpError
import app.push.events.Refused2
import push.app.state.AppStore
import kotlinx.coroutines.CancellationException

object RegisterDeviceJob {
    suspend fun emptyJob() {
        throw NullPointerException()
    }

    suspend fun isStepPositive(step: Int): Boolean {
        return step > 0
    }

    suspend fun syncChannelsJob() {
        AppHub.syncChannels()
    }

    suspend fun syncContactsJob() {
        AppHub.syncContacts2()
    }

    suspend fun sendPendingReadsJob() {
        AppHub.sendPendingReads()
    }

    suspend fun reportListCountJob() {
        AppHub.reportListCount(null)
    }

    suspend fun locateJob(): Any? {
        return LocationFinder.locate(AppHub.getAppContext())
    }

    /**
     * Plain assignment to the hub's value holder, so no suspension is needed.
     */
    fun setAudioLevelJob(step: Int) {
        AppHub.audioLevel.value = step
    }

    fun setEngineFlowJob(step: Int) {
        AppHub.engineFlow.value = step
    }

    /**
     * Yields 200 on success, the status code of an HttpError, or null for any other exception.
     */
    suspend fun fetchMeStatus(): Int? {
        return try {
            ApiClient.getResource("/me")
            200
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so it must be caught first and
            // rethrown, or the generic clause would swallow cancellation as null.
            throw e
        } catch (e: HttpError) {
            e.statusCode
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Posts the vault public key as a JSON RegisterDeviceReq to /devices; HttpError becomes
     * Refused2 carrying the error body, and other failures become Failed.
     */
    suspend fun registerDevice(): Any? {
        return try {
            val publicKey = AppHub.getVault().publicKey()
            val body = ApiClient.json.encodeToString(
                AppStore.RegisterDeviceReq.serializer(),
                AppStore.RegisterDeviceReq(publicKey)
            )
            ApiClient.postResource("/devices", body)
            Accepted
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpError) {
            Refused2(e.body)
        } catch (e: Exception) {
            Failed
        }
    }

    /**
     * The refresh starts first, then channels sync, then contacts sync, each awaited in turn.
     */
    suspend fun startRefreshJob() {
        AppHub.startRefresh()
        syncChannelsJob()
        syncContactsJob()
    }

    suspend fun flushQueueJob() {
        AppHub.flushQueue()
    }

    suspend fun loadMailAttachmentsJob() {
        AppHub.loadMailAttachments()
    }

    suspend fun loadMailUsageJob() {
        AppHub.loadMailUsage()
    }
}

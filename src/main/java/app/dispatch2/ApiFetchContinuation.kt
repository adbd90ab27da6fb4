/*
 * Each private suspend method here requests one API path through ApiClient, decodes the JSON with
 * ApiClient.json and wraps both steps in runCatching, so no network or parse error escapes.
 * Failures come back in one of three forms: a Result that keeps the exception, a null, or an empty
 * list. The sync methods hand their results to ChannelListSync, MailCountsUpdater or
 * StateSyncCoroutine on the Main dispatcher, or write them into AppHub state. syncQrAssistRequests
 * compares the stored assist requests with the fetched ones to cancel notifications, schedule
 * expiry and show one new waiting request.
 */
package app.dispatch2

import android.app.NotificationManager
import app.compat.util.ListTransform
import app.notify.CloudLayers
import app.push.events.ApiClient
import app.tasks2.MailThreadsLoadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.CallLogResponse
import push.app.core.FacilitiesResponse
import push.app.core.MailAttachmentsResponse
import push.app.core.MailConversationsResponse
import push.app.core.MailCorrespondentsResponse
import push.app.core.MailCountsResponse
import push.app.core.MailFiltersResponse
import push.app.core.MailOrganisationResponse
import push.app.core.MailUsageResponse
import push.app.core.PhoneAccessToken
import push.app.core.PhoneCallerIdsResponse
import push.app.core.QrAssistRequestsResponse
import push.app.core.SmsThreadsResponse
import push.app.core.VoicemailResponse
import push.app.state.AppStore
import push.app.ui.BookingsResponse
import push.app.ui.CrossingsResponse
import push.app.ui.CustodyResponse
import push.app.ui.DutyResponse
import push.app.ui.TaxiLinksResponse
import push.app.ui.UnitsResponse

class ApiFetchContinuation {
  private suspend fun fetchVoicemail(): VoicemailEntity? {
    // Any failure becomes null, so a caller cannot tell a failed request from a bad payload.
    return runCatching {
      val raw = ApiClient.getResource("/phone/voicemail")
      ApiClient.json.decodeFromString(VoicemailResponse.serializer(), raw).getVoicemail()
    }.getOrNull()
  }


  /**
   * Returning the Result keeps the exception for the caller, unlike the null-returning fetchers.
   */
  private suspend fun fetchCustody(): Result<CustodyResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/secure/custody")
      ApiClient.json.decodeFromString(CustodyResponse.serializer(), raw)
    }
  }


  private suspend fun fetchDuty(): Result<DutyResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/fleet/duty")
      ApiClient.json.decodeFromString(DutyResponse.serializer(), raw)
    }
  }


  private suspend fun fetchBookings(): Result<BookingsResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/taxi/bookings")
      ApiClient.json.decodeFromString(BookingsResponse.serializer(), raw)
    }
  }


  private suspend fun fetchTaxiLinks(): Result<TaxiLinksResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/taxi/links")
      ApiClient.json.decodeFromString(TaxiLinksResponse.serializer(), raw)
    }
  }


  /**
   * Gives null on any failure, so null means failure rather than "no facilities".
   */
  private suspend fun fetchFacilities(): List<FacilitiesResponse.Facility>? {
    return runCatching {
      val raw = ApiClient.getResource("/facilities")
      ApiClient.json.decodeFromString(FacilitiesResponse.serializer(), raw).b()
    }.getOrNull()
  }


  private suspend fun fetchCrossings(): Result<CrossingsResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/crossings")
      ApiClient.json.decodeFromString(CrossingsResponse.serializer(), raw)
    }
  }


  private suspend fun fetchUnits(): Result<UnitsResponse> {
    return runCatching {
      val raw = ApiClient.getResource("/org/ems/units")
      ApiClient.json.decodeFromString(UnitsResponse.serializer(), raw)
    }
  }


  /**
   * Sends a POST with an empty JSON object as the body, and any failure gives a null token.
   */
  private suspend fun fetchPhoneAccessToken(): String? {
    return runCatching {
      val raw = ApiClient.postResource("/phone/access-token", "{}")
      ApiClient.json.decodeFromString(PhoneAccessToken.serializer(), raw).getToken()
    }.getOrNull()
  }


  /**
   * A failure becomes an empty list, so it looks the same as an account with no caller IDs.
   */
  private suspend fun fetchCallerIds(): List<PhoneCallerIdsResponse.CallerId> {
    return runCatching {
      val raw = ApiClient.getResource("/phone/caller-ids")
      ApiClient.json.decodeFromString(PhoneCallerIdsResponse.serializer(), raw).b()
    }.getOrElse { emptyList<PhoneCallerIdsResponse.CallerId>() }
  }


  private suspend fun fetchCallLog(): List<CallLogResponse.Call>? {
    return runCatching {
      val raw = ApiClient.getResource("/phone/calls")
      ApiClient.json.decodeFromString(CallLogResponse.serializer(), raw).b()
    }.getOrNull()
  }


  /**
   * Each channel is put into AppHub.channelsById under its f() value. Channels missing from the
   * response are not removed, and a failure leaves the map unchanged.
   */
  private suspend fun syncChannels() {
    runCatching {
      val raw = ApiClient.getResource("/channels")
      ApiClient.json.decodeFromString(AppStore.ChannelsResponse.serializer(), raw).channels
    }.getOrNull()?.let { channels ->
      for (channel in channels) {
        AppHub.channelsById.put(channel.f(), channel)
      }
    }
  }


  private suspend fun fetchMailAttachments(): List<MailAttachment> {
    return runCatching {
      val raw = ApiClient.getResource("/mail/attachments")
      ApiClient.json.decodeFromString(MailAttachmentsResponse.serializer(), raw).getAttachments()
    }.getOrElse { emptyList<MailAttachment>() }
  }


  /**
   * ChannelListSync is called only when the fetch succeeds. A failure skips the update entirely.
   */
  private suspend fun syncContactGroups() {
    runCatching {
      val raw = ApiClient.getResource("/contact-groups")
      ApiClient.json.decodeFromString(AppStore.ContactGroupsResponse.serializer(), raw).groups
    }.getOrNull()?.let { groups ->
      withContext(Dispatchers.Main) { ChannelListSync(groups = groups) }
    }
  }


  private suspend fun syncMailThreads() {
    // MailThreadsLoadTask runs on Main before the request. ChannelListSync is always called
    // afterwards, with null threads on failure, unlike syncContactGroups.
    withContext(Dispatchers.Main) { MailThreadsLoadTask() }
    val threads = runCatching {
      val raw = ApiClient.getResource("/mail/threads")
      ApiClient.json.decodeFromString(MailConversationsResponse.serializer(), raw).b()
    }.getOrNull()
    withContext(Dispatchers.Main) { ChannelListSync(threads = threads) }
  }


  private suspend fun syncMailCorrespondents() {
    val correspondents = runCatching {
      val raw = ApiClient.getResource("/mail/correspondents")
      ApiClient.json.decodeFromString(MailCorrespondentsResponse.serializer(), raw).b()
    }.getOrNull()
    withContext(Dispatchers.Main) { ChannelListSync(correspondents = correspondents) }
  }


  /**
   * On failure MailCountsUpdater still runs, with null counts.
   */
  private suspend fun syncMailCounts() {
    val counts = runCatching {
      val raw = ApiClient.getResource("/mail/counts")
      ApiClient.json.decodeFromString(MailCountsResponse.serializer(), raw).a()
    }.getOrNull()
    withContext(Dispatchers.Main) { MailCountsUpdater(counts = counts) }
  }


  private suspend fun syncMailFilters() {
    val filters = runCatching {
      val raw = ApiClient.getResource("/mail/filters")
      ApiClient.json.decodeFromString(MailFiltersResponse.serializer(), raw).b()
    }.getOrNull()
    withContext(Dispatchers.Main) { ChannelListSync(filters = filters) }
  }


  /**
   * The whole decoded response goes to StateSyncCoroutine, or null if the request failed.
   */
  private suspend fun syncMailOrganisation() {
    val organisation = runCatching {
      val raw = ApiClient.getResource("/mail/organisation")
      ApiClient.json.decodeFromString(MailOrganisationResponse.serializer(), raw)
    }.getOrNull()
    withContext(Dispatchers.Main) { StateSyncCoroutine(organisation = organisation) }
  }


  private suspend fun fetchMailUsage(): MailUsageResponse.MailUsage? {
    return runCatching {
      val raw = ApiClient.getResource("/mail/usage")
      ApiClient.json.decodeFromString(MailUsageResponse.serializer(), raw).getUsage()
    }.getOrNull()
  }


  /**
   * The early return on failure keeps AppHub.assistRequests as it was, so no notifications are
   * cancelled.
   */
  private suspend fun syncQrAssistRequests() {
    val requests = runCatching {
      val raw = ApiClient.getResource("/qr-assist/requests?state=open&limit=50")
      ApiClient.json.decodeFromString(QrAssistRequestsResponse.serializer(), raw).b()
    }.getOrNull() ?: return

    // The ids are captured before the list is replaced, because the removal and "new waiting"
    // checks below compare against the old contents.
    val previousIds = LinkedHashSet<String>()
    for (request in AppHub.assistRequests) {
        previousIds.add(request.getId())
    }

    // Only requests that AppHub.isAssistAccepted approves are kept, ordered by ListTransform(10).
    // The shared list is then cleared and refilled in place.
    val incoming = requests.filter { AppHub.isAssistAccepted(it) }.sortedWith(ListTransform(10))
    AppHub.assistRequests.clear()
    AppHub.assistRequests.addAll(incoming)

    // An id counts as removed if no incoming request has it. This check is linear per id, so the
    // total work is previous size times incoming size.
    val removedIds = ArrayList<String>()
    for (id in previousIds) {
      if (incoming.none { it.getId() == id }) {
        removedIds.add(id)
      }
    }
    for (id in removedIds) {
      // The system service is looked up once per removed id, and the id is skipped if it is null.
      // Cancel errors are swallowed. The id keeps the low 24 bits of the hash and sets 0x51000000.
      // For example, hashCode 0x12345678 masks to 0x345678 and gives notification id 0x51345678.
      val manager = AppHub.getAppContext().getSystemService(NotificationManager::class.java) ?: continue
      // Notification id is derived from the request id
      runCatching { manager.cancel(id.hashCode() and 0xffffff or 0x51000000) }
    }

    // Expiry is scheduled for every waiting request on every sync, including requests seen on
    // earlier syncs.
    for (request in incoming) {
      if (request.getStatus() == "waiting") {
        AppHub.scheduleQrExpiry(request)
      }
    }

    // In the background, only the first waiting request whose id was not in the old list is shown.
    // For example, with previous {a} and incoming [a, b, c] all waiting, only b is shown.
    if (!AppHub.isForeground) {
      val newWaiting = incoming.firstOrNull { request ->
        request.getStatus() == "waiting" && !previousIds.contains(request.getId())
      }
      if (newWaiting != null) {
        CloudLayers.showRequest(AppHub.getAppContext(), newWaiting)
      }
    }
  }


  /**
   * Gives null on any failure.
   */
  private suspend fun fetchSmsThreads(): List<SmsThreadsResponse.SmsThread>? {
    return runCatching {
      val raw = ApiClient.getResource("/phone/sms/threads")
      ApiClient.json.decodeFromString(SmsThreadsResponse.serializer(), raw).getThreads()
    }.getOrNull()
  }
}

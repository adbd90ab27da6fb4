package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.OrgMember
import app.dispatch2.fetchOrgUsers
import app.push.events.ApiClient
import push.app.core.AircraftContact
import push.app.core.AircraftTrailResponse

/** The trail of [aircraft] over the facility [facilityId] for the hours [trailHours] holds (24 when it holds none). */
suspend fun loadAircraftTrail(facilityId: String, aircraft: AircraftContact, trailHours: MutableState<*>): Result<AircraftTrailResponse> = runCatching {
    ApiClient.json.decodeFromString(
        AircraftTrailResponse.serializer(),
        ApiClient.getResource("/facilities/$facilityId/aircraft/${aircraft.icao24}/trail?hours=${trailHours.value as? Int ?: 24}")
    )
}

/** Loads the org's members again (MemberAssignJob, after a change). */
internal suspend fun reloadMembers(members: MutableState<List<OrgMember>>, loading: MutableState<Boolean>, loadError: MutableState<String?>) {
    loading.value = true
    loadError.value = null
    members.value = fetchOrgUsers()
    loading.value = false
}

package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.ui.FleetUnit

/**
 * Selects the unit with [unitId] and opens a fresh order sheet for it. If the unit is no longer in
 * [units], the user is told so (only when [reportMissing] is set) and nothing is selected.
 */
internal suspend fun FleetUnitSelector(
    unitId: String?,
    units: List<FleetUnit>,
    reportMissing: Boolean,
    onDone: () -> Unit,
    selectedUnitId: MutableState<String?>,
    pendingUnitId: MutableState<String?>,
    pendingAction: MutableState<DispatchSendAction?>,
    detailSheetState: MutableState<DispatchJobDraft?>,
    sheetVisible: MutableState<Boolean>,
    errorState: MutableState<String?>,
    refreshCounter: MutableIntState,
) {
    if (unitId == null) return
    // A unit that has dropped out of the list is never selected; onDone runs only when the miss is
    // reported, so a silent miss leaves the caller's state as it was.
    val unit = units.find { it.id == unitId } ?: run {
        if (reportMissing) {
            AppHub.postStatus(1800, "That unit no longer has a reported location")
            onDone()
        }
        return
    }
    val allowedServices = DashboardScreen.serviceTypes
    selectedUnitId.value = unit.id
    pendingUnitId.value = unit.id
    pendingAction.value = null
    // A fresh draft with no pending action means nothing from an earlier unit's order carries over
    // to this sheet.
    detailSheetState.value = DispatchJobDraft()
    DashboardScreen.setFlag(sheetVisible, true)
    errorState.value = null
    // Bumping the counter asks observers to refresh even when the same unit is picked again.
    refreshCounter.intValue = refreshCounter.intValue + 1
    onDone()
}

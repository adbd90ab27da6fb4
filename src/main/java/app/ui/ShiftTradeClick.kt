/*
 * Click action for a shift-trade record: kind 0 accepts the trade and any other kind declines it.
 * Each path goes through AppHub with a result handler that shares the same loading and result
 * state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.core.ShiftTradeRecord

class ShiftTradeClick(
    val record: ShiftTradeRecord,
    val loadingState: MutableState<Boolean>,
    val resultState: androidx.compose.runtime.MutableIntState,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                loadingState.value = true
                AppHub.acceptShiftTrade(record.id, TradeResultHandler(loadingState, resultState, 4))
            }
            else -> {
                loadingState.value = true
                AppHub.declineShiftTrade(record.id, TradeResultHandler(loadingState, resultState, 2))
            }
        }
    }
}

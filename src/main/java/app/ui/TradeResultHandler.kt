package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub

/**
 * The end of a shift trade action of [ShiftTradeClick]: [code] 4 for accept, 2 for withdraw (the
 * labels of [ActionButtonContent]). An accepted trade keeps its button off ([loadingState]); a
 * withdrawn or failed one turns it on again. Either way [resultState] moves on, so the shift screen
 * loads again; a failure shows as the status line.
 */
class TradeResultHandler(
    val loadingState: MutableState<Boolean>,
    val resultState: MutableIntState,
    val code: Int,
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        loadingState.value = error == null && code == 4
        if (error != null) AppHub.postStatus(4000L, error)
        resultState.intValue++
    }
}

package app.ui

import androidx.compose.runtime.MutableState
import push.app.core.QuietSchedule

object QuietScheduleSettings {

    /** Puts [schedule] in the quiet hours page's state; the page's owner saves what it holds. */
    @JvmStatic
    fun setSchedule(state: MutableState<Any?>, schedule: QuietSchedule) {
        state.value = schedule
    }
}

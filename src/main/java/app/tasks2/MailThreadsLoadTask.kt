package app.tasks2

import app.dispatch2.ApiRequestCoroutine
import app.dispatch2.AppHub
import kotlinx.coroutines.launch

/**
 * Loads the mailbox's folders, labels and filters again (after one was made), and with [reload] the
 * mail list shown, in the folder or label that is open.
 */
fun MailThreadsLoadTask(reload: Boolean) {
    AppHub.scope.launch {
        AppHub.loadMailOrganisation()
        if (reload) ApiRequestCoroutine().loadMailList(AppHub.displayName, AppHub.dispatchRouteState.value)
    }
}

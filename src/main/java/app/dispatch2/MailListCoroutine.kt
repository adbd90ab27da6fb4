/*
 * Two ways of replacing AppHub's conversation list and unread badge from a mail list response.
 */
package app.dispatch2

import push.app.core.MailListResponse

internal fun syncMailList(response: MailListResponse?) {
    // Syncing is cleared even on a null response, which leaves the list untouched.
    AppHub.setSyncing(false)
    response?.let {
        AppHub.conversations.clear()
        AppHub.conversations.addAll(it.messages)
        AppHub.setBadgeCount(it.unread)
    }
}

internal fun refreshMailList(response: MailListResponse) {
    // Skips the update unless the inbox view shows with displayName null, no dispatch route, a
    // blank search and no refresh running.
    if (AppHub.currentViewState.value != "inbox" || AppHub.displayName != null || AppHub.dispatchRouteState.value != null || AppHub.mailSearch.value.isNotBlank() || AppHub.mailRefreshing.value) return
    AppHub.conversations.clear()
    AppHub.conversations.addAll(response.messages)
    AppHub.setBadgeCount(response.unread)
}

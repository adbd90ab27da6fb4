/*
 * These suspend handlers apply server responses and UI events to the shared state held in AppHub
 * and to the UI objects passed in. Each one runs on its own, and most of them write a single value
 * or collection.
 */
package app.dispatch2

import push.app.state.AppStore
import push.app.core.MailOrganisationResponse
import push.app.core.Mailbox
import push.app.core.Message
import push.app.core.Org
import app.ui.TabNavigator
import app.ui.VisibleTabs
import offgrid.OffGridGroup
import offgrid.WifiDirectSession
import offgrid.StepAction
import app.push.events.MonitorTiles
import app.push.events.MessageKey
import app.push.events.ChannelTarget
import app.compose.ChannelCallback

internal suspend fun registerMessageKey(key: MessageKey) {
    // Sets the unread count for the key's id to zero, adding the entry if it is absent.
    AppHub.unreadCounts.put(key.id, 0)
}

internal suspend fun applyMailOrganisation(response: MailOrganisationResponse?) {
    if (response != null) {
        val acks = AppHub.ackStore
        // Each store is cleared before it is refilled, so its contents are replaced and not
        // merged; a null response leaves both stores unchanged.
        acks.clear()
        acks.addAll(response.acks)
        val retries = AppHub.retryStore
        retries.clear()
        retries.addAll(response.retries)
    }
}

internal suspend fun applyMailbox(mailbox: Mailbox) {
    AppHub.deviceToken.value = mailbox
}

internal suspend fun applyOrg(org: Org?) {
    // A null org keeps whatever org was set before.
    if (org != null) {
        AppHub.setOrg(org)
    }
}

internal suspend fun applyMeResponse(response: AppStore.MeResponse) {
    AppHub.deviceState.value = response.state
}

internal suspend fun invokeChannelCallback(callback: ChannelCallback) {
    callback.invoke(null)
}

internal suspend fun reconnectWhenEnabled(flag: x1.t0_2<Boolean>) {
    // Reconnects only when the flag currently reads true.
    if (flag.value) {
        AppHub.reconnectAll()
    }
}

internal suspend fun refreshChannels(monitor: MonitorTiles) {
    for (channel in monitor.channels) {
        AppHub.refreshConversation(ChannelTarget(channel))
    }
}

internal suspend fun stopOffGridGroup(group: OffGridGroup) {
    // A closed group is left alone. Otherwise the service starts, step 1 is queued on the
    // transport, the group resumes, and the timeout task is then scheduled on the main handler.
    if (!group.closed) {
        group.startOffGridService()
        val transport: WifiDirectSession = group.transport
        transport.runOnMainThread(StepAction(transport, 1), false)
        group.resume()
        group.mainHandler.post(group.timeoutTask)
    }
}

internal suspend fun selectVisibleTab(navigator: TabNavigator) {
    val tabState = navigator.tabState
    val visible = VisibleTabs.visibleTabs()
    // With no visible tabs nothing changes. If the tabs are A and B and C is current, the default
    // tab is chosen when visible, otherwise A.
    if (!visible.isEmpty() && !visible.contains(tabState.value)) {
        // The current tab is hidden: use the default tab, or the first visible one.
        var tab = VisibleTabs.defaultTab
        if (!visible.contains(tab)) {
            tab = visible.first()
        }

        // The back stack is cleared before the tab switches.
        navigator.backStack.clear()
        tabState.value = tab
    }
}

internal suspend fun markMessageViewed(input: Any?) {
    // The unchecked cast throws when the input is not a Message, so a null input fails here.
    val row: Message = input as Message
    AppHub.markViewed(row.id)
}

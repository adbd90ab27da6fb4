/*
 * Builds the rows of the taxi setup list into a LazyListScope when invoked. While loading, it adds
 * only a loading item. Otherwise it adds the intro, switch, fields and save items in that order,
 * with a message item between fields and save when a message is set, and a share item last. The
 * fields item and the save item are handed the same MutableState objects.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import push.app.core.Channel
import push.app.core.TaxiSiteConfig

/** Items of the taxi setup list built inside TaxiShell. */
class TaxiShellContent(
    val isLoading: MutableState<Boolean>,
    val channel: Channel,
    val enabled: MutableState<Boolean>,
    val startTime: MutableState<Int>,
    val endTime: MutableState<Int>,
    val days: MutableState<Int>,
    val siteConfig: MutableState<TaxiSiteConfig?>,
    val phone: MutableState<String?>,
    val message: MutableState<String?>,
    val draft: MutableState<String?>,
    val shareScope: androidx.compose.ui.platform.UriHandler,
    val shareLauncher: androidx.compose.ui.platform.ClipboardManager,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        if (isLoading.value) {
            scope.item(key = "loading") { LoadingIndicator() }
        } else {
            scope.item(key = "intro") { TaxiIntro(channel) }
            scope.item(key = "enabled") { TaxiEnabledSwitch(enabled) }
            scope.item(key = "fields") { TaxiFields(startTime, endTime, days, siteConfig, phone) }
            // The message is read once here, so the item shows the text current when the list was
            // built and is added only for a non-null value.
            val text = message.value
            if (text != null) {
                scope.item(key = "message") { TaxiMessage(text) }
            }
            scope.item(key = "save") {
                TaxiSaveButton(channel, draft, enabled, startTime, endTime, days, phone, siteConfig, message)
            }

            // The share item only appears when the site has a non-blank public URL.
            siteConfig.value?.publicUrl?.takeUnless { it.isBlank() }?.let { url ->
                scope.item(key = "share") { TaxiShareLink(shareScope, url, shareLauncher, message) }
            }
        }
    }
}

/*
 * Packs many small screen pieces into one two-argument function object. The constructor stores a
 * variant number and two captured values. invoke switches on that number, casts the captured
 * values to the types the chosen branch expects, and renders or starts the matching piece. Most
 * branches are composable bodies that read p1 as the Composer and p2 as change flags. Variant 12
 * is instead a plain callback that reads p1 as a group name and p2 as a completion function. A
 * variant paired with captured values of the wrong types fails with a ClassCastException when
 * invoked, not when constructed.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.push.events.ContactEntry
import app.contacts.ListContentLambda
import app.icons.channelIcon
import app.icons.removeIcon
import app.members.GroupCallback
import app.members.GroupsRepository
import app.util.StringFormat
import app.styles.AppTextStyles
import app.tasks.CreateGroupTask
import app.theme.BrandShapes
import app.theme.ThemeColors
import app.ui.ThemeDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.AvailabilityException
import push.app.core.CallLogEntry
import push.app.core.Channel
import push.app.core.ContactGroup
import push.app.core.DispatchOffer
import push.app.core.MiniApp
import push.app.core.MiniAppOption
import push.app.core.Org
import push.app.core.PublicUser
import push.app.core.StoreProduct
import push.app.core.VesselContact

// Shared content lambda; `variant` selects which screen piece is rendered.
class ScreenContentLambda(val variant: Int, val first: Any?, val second: Any?) : Function2<Any?, Any?, Any?> {
    /**
     * Builds variant 20 with content stored as first and onDismiss as second; changed is accepted
     * but not kept. Because variant 20 passes second before first, ButtonComposables receives
     * onDismiss and then content.
     */
    constructor(onDismiss: () -> Unit, content: Function2<*, *, *>, changed: Int) : this(20, content, onDismiss)
    /**
     * Only reorders its arguments into the primary constructor and drops changed, so the behaviour
     * depends solely on variant, first and second.
     */
    constructor(first: Any?, changed: Int, variant: Int, second: Any?) : this(variant, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any variant outside 0 through 28, negative values included, falls to the else branch and
        // is treated as a vessel contact row with an (Any?) -> Unit callback.
        return when (this.variant) {
            // Delegating branches such as this one read only first and second, and they end with
            // Unit so that every branch yields the same result type. p1 and p2 are ignored here.
            0 -> { MemberDialog(first as StringFormat, second as () -> Unit); Unit }
            1 -> { MiniAppItem(first as MiniApp, second as () -> Unit); Unit }
            2 -> {
                val composer = p1 as Composer
                // Skips the whole group when the low two bits of the change flags equal 2 and the
                // composer reports it may skip, which keeps the previous output. For example, p2 =
                // 6 gives 6 and 3 = 2, so the branch skips while skipping is true. p2 = 1 gives 1,
                // so it always renders. The same test guards every composable branch below.
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    Icon(
                        removeIcon,
                        contentDescription = "Remove ${(first as AvailabilityException).getDate()}",
                        tint = (second as ThemeColors).onSurfaceVariant,
                    )
                }
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    // The link label is built from the entry's label, so the text changes whenever
                    // a different ContactEntry is captured.
                    Text("Link ${(first as ContactEntry).label}", color = (second as ThemeColors).onSurface, fontWeight = FontWeight.Bold)
                }
            }
            4 -> { ContactEntryItem(first as ContactEntry, second as () -> Unit); Unit }
            5 -> { HistoryBar(first as NavSection, second as (Any?) -> Unit); Unit }
            6 -> { EntryList(first as List<*>, second as () -> Unit); Unit }
            7 -> { StoreProductItem(first as StoreProduct, second as () -> Unit); Unit }
            8 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val list = first as List<*>
                    // Keyed on both the list and second, so the ListContentLambda is rebuilt only
                    // when either of them changes. Otherwise the same item-content object is
                    // reused across recompositions.
                    val content = remember(list, second) { ListContentLambda(13, list, second) }
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        content = content as LazyListScope.() -> Unit,
                    )
                }
            }
            9 -> { OfferList(first as List<*>, second as (Any?) -> Unit); Unit }
            10 -> { DispatchOfferCard(first as DispatchOffer, second as (Any?) -> Unit); Unit }
            11 -> { IconAction(first as ImageVector, second as () -> Unit); Unit }
            12 -> {
                // The only non-composable branch: it runs as an event handler and reads its inputs
                // from the call arguments instead of the Composer.
                val members = first as MutableState<List<*>>
                val context = second as Context
                val name = p1 as String
                val done = p2 as (Any?) -> Unit
                // Reads the member list once here, so the task works on the members selected at
                // the moment of the call. Later edits to the state do not affect this launch.
                val memberIds = members.value
                // The callback holds the same context, done function and members state, so the
                // task's result can reach both the caller and the member selection.
                val callback = GroupCallback(context, done, members, 9)
                // Starts the task on the repository's shared scope and returns Unit at once.
                // Creation then finishes in the background, outside the lifetime of the calling
                // composition.
                GroupsRepository.scope.launch(
                    block = CreateGroupTask(name, memberIds, callback, null, 10) as suspend CoroutineScope.() -> Unit,
                )
                Unit
            }
            13 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val group = first as ContactGroup
                    val errorState = second as MutableState<*>
                    // Keyed only on group, so a new errorState object with the same group keeps
                    // the earlier click action and the state it captured.
                    val onClick = remember(group) { GroupClickAction(group, errorState, 0) }
                    TextButton(onClick = onClick as () -> Unit, content = GroupRowContents.actionLabel)
                }
            }
            14 -> { IconLabel(first as ImageVector, second as String); Unit }
            15 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    Text(
                        "Your workspace is managed by ${(first as Org).getName()}'s administrators. Its policy applies to your conversations and remains visible in Settings.",
                        color = (second as ThemeColors).onSurfaceVariant,
                        style = AppTextStyles.notice,
                    )
                }
            }
            16 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val reference = first as MapReference
                    val colors = second as ThemeColors
                    Column {
                        // The label uses the normal surface text colour, and the detail sits
                        // beneath it in a smaller 10sp subtle colour.
                        Text(reference.label, color = colors.onSurface)
                        Text(reference.detail, color = colors.subtleText, fontSize = 10.sp)
                    }
                }
            }
            17 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val setting = first as MapMenuSetting
                    val colors = second as ThemeColors
                    Column {
                        // Inactive settings are dimmed by switching to the subtle colour. The
                        // detail line is left out entirely when detail is null.
                        Text(setting.label, color = if (setting.active) colors.onSurface else colors.subtleText)
                        val detail = setting.detail
                        if (detail != null) {
                            Text(detail, color = colors.subtleText, fontSize = 10.sp)
                        }
                    }
                }
            }
            18 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val colors = first as ThemeColors
                    Column {
                        Text("MAP INFORMATION", color = colors.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        // An empty list selects "Back to map settings". A list with one or more
                        // items selects "Back to map tools".
                        Text(
                            if ((second as List<*>).isEmpty()) "Back to map settings" else "Back to map tools",
                            color = colors.subtleText,
                            fontSize = 9.sp,
                        )
                    }
                }
            }
            19 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    Text((first as MiniAppOption).getLabel(), color = (second as ThemeColors).onSurface)
                }
            }
            20 -> { ButtonComposables(second as () -> Unit, first as (Any?, Any?) -> Unit); Unit }
            21 -> { CallLogRow(first as CallLogEntry, second as () -> Unit); Unit }
            22 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val tabs = first as TabNavigator
                    val query = second as MutableState<String>
                    // Assumes the navigator's current tab value is always a ContactTab. Any other
                    // value makes this cast throw.
                    val currentTab = tabs.currentTab.value as ContactTab
                    val text = query.value
                    // Has no remember keys, so the setter keeps pointing at the first query state
                    // it saw even if a different MutableState is captured later.
                    val onQueryChange = remember { StateSetter(query, 22) }
                    // Open and close each get their own action built on the same navigator, and
                    // both are recreated only when tabs changes.
                    val onOpen = remember(tabs) { NavigatorAction(tabs, 10) }
                    val onClose = remember(tabs) { NavigatorAction(tabs, 11) }
                    ContactScreen(
                        currentTab,
                        text,
                        onQueryChange as (Any?) -> Unit,
                        onOpen as () -> Unit,
                        onClose as () -> Unit,
                    )
                }
            }
            23 -> { ContactTabBar(first as ContactTab, second as (Any?) -> Unit); Unit }
            24 -> { PublicUserRow(first as PublicUser, second as () -> Unit); Unit }
            25 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val parsedTime = first as String?
                    val input = second as MutableState<String>
                    // Shows the hint only when the user has typed something that did not parse.
                    // For example, input "25:00" with parsedTime null shows it, while empty input
                    // or a successfully parsed time shows nothing.
                    if (!input.value.isBlank() && parsedTime == null) {
                        // The two branches open groups with different keys, so the composer treats
                        // showing and hiding the hint as replacing distinct content rather than
                        // reusing slots.
                        composer.startReplaceableGroup(-1860245937)
                        Text("Use 24-hour HH:MM, and a time still to come.", fontSize = 11.sp)
                    } else {
                        composer.startReplaceableGroup(-1889513595)
                    }
                    // Closes whichever replaceable group was opened above, so exactly one start is
                    // matched on either path.
                    composer.endReplaceableGroup()
                }
            }
            26 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val channel = first as Channel
                    val state = second as MutableState<*>
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TintedIcon(channelIcon, null, Modifier.size(24.dp))
                        Spacer(Modifier.width(10.dp))
                        // The weighted column takes the width left over after the icon and button,
                        // which pushes the button to the row's end.
                        Column(modifier = Modifier.weight(1.0f)) {
                            Text(channel.getName(), color = themeColors().onSurface, fontWeight = FontWeight.Bold)
                            // Only a kind equal to "negotiated" shows the quoted rate. Every other
                            // kind, including an unexpected one, shows the first-available
                            // wording.
                            Text(
                                if (channel.getKind() == "negotiated") "Drivers quote in ${channel.getRate()}" else "First available driver can accept",
                                color = themeColors().onSurfaceVariant,
                                style = AppTextStyles.caption,
                            )
                        }
                        val buttonColors = secondaryButtonColors()
                        val buttonModifier = buttonModifier(1, Modifier, false)
                        // Keyed on channel, so the click action is rebuilt when the channel
                        // changes but not when only state changes.
                        val onClick = remember(channel) { ChannelAction(channel, state, 2) }
                        Button(
                            onClick = onClick as () -> Unit,
                            modifier = buttonModifier,
                            colors = buttonColors,
                            content = channelButtonContent,
                        )
                    }
                }
            }
            27 -> { ActionPanel(first as (Any?) -> Unit, second as (Any?) -> Unit); Unit }
            28 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else {
                    val colors = first as ThemeColors
                    // Maps the app palette onto a dark Material scheme. onBackground reuses
                    // onSurface, and second is rendered as the themed content.
                    MaterialTheme(
                        colorScheme = darkColorScheme(
                            primary = colors.primary,
                            onPrimary = colors.onPrimary,
                            secondary = colors.secondary,
                            background = colors.background,
                            onBackground = colors.onSurface,
                            surface = colors.surface,
                            onSurface = colors.onSurface,
                            surfaceVariant = colors.surfaceVariant,
                            onSurfaceVariant = colors.onSurfaceVariant,
                            error = colors.error,
                            outline = colors.outline,
                        ),
                        shapes = BrandShapes.shapes,
                        typography = ThemeDefaults.typography,
                        content = second as @androidx.compose.runtime.Composable () -> Unit,
                    )
                }
            }
            else -> { VesselContactRow(first as VesselContact, second as (Any?) -> Unit); Unit }
        }
    }
}

/*
 * Supplies the items for two dropdown menus as ColumnScope extensions, so they sit inside a menu's
 * column. The refresh menu toggles auto-refresh or starts a coroutine that updates shared refresh
 * state. The credits menu opens a layer picker, shows optional map credits and lists provider
 * links. Both work only through the MutableState holders passed in, and each clickable item closes
 * the menu by setting expanded to false.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.RefreshDropdownContent(
    scope: CoroutineScope,
    colors: ThemeColors,
    autoRefresh: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    lastRefresh: MutableState<Long?>,
    refreshError: MutableState<String?>,
) {
    // A tap inverts the auto-refresh flag and closes the menu, and because the label reads that
    // flag it shows on or off.
    DropdownMenuItem(
        text = {
            Text(
                text = if (autoRefresh.value) "Auto refresh: on" else "Auto refresh: off",
                color = colors.textPrimary,
            )
        },
        onClick = {
            autoRefresh.value = !autoRefresh.value
            expanded.value = false
        },
    )
    // The item is disabled while refreshing is true, and the same flag switches its label to
    // 'Refreshing…'.
    DropdownMenuItem(
        text = {
            Text(
                text = if (refreshing.value) "Refreshing\u2026" else "Refresh now",
                color = colors.textPrimary,
            )
        },
        onClick = {
            expanded.value = false
            scope.launch {
                // Runs on the given scope after the menu has closed: it marks refreshing, clears
                // any earlier error, records the current epoch milliseconds as the last refresh,
                // then clears refreshing.
                refreshing.value = true
                refreshError.value = null
                lastRefresh.value = System.currentTimeMillis()
                refreshing.value = false
            }
        },
        enabled = !refreshing.value,
    )
}

@Composable
fun ColumnScope.CreditsDropdownContent(
    colors: ThemeColors,
    credits: String?,
    providers: List<MapReference>,
    layers: List<*>,
    expanded: MutableState<Boolean>,
    layerPickerVisible: MutableState<Boolean>,
    uriHandler: UriHandler,
) {
    // The label counts the layers, so three layers read 'Layers (3)'; a tap hides the menu and
    // sets the flag that shows the layer picker.
    DropdownMenuItem(
        text = { Text(text = "Layers (${layers.size})", color = colors.textPrimary) },
        onClick = {
            expanded.value = false
            layerPickerVisible.value = true
        },
        leadingIcon = { Icon(Icons.Default.Info, contentDescription = null, tint = colors.textSecondary) },
    )
    HorizontalDivider(color = colors.divider)
    // The credits header, text and closing divider appear only when credits is non-null.
    if (credits != null) {
        SectionHeader("ACTIVE MAP CREDITS")
        Text(
            text = credits,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 5.dp, end = 16.dp, bottom = 10.dp),
            color = colors.textSecondary,
            fontSize = 11.sp,
            lineHeight = 15.sp,
        )
        HorizontalDivider(color = colors.divider)
    }
    SectionHeader("PROVIDERS & ATTRIBUTION")
    // Adds one item per provider in list order; a tap closes the menu and opens that provider's
    // URL through the UriHandler.
    for (provider in providers) {
        DropdownMenuItem(
            text = { Text(text = provider.label, color = colors.textPrimary) },
            onClick = {
                expanded.value = false
                uriHandler.openUri(provider.url)
            },
            trailingIcon = {
                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = colors.textSecondary)
            },
        )
    }
}

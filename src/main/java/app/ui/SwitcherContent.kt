/*
 * Builds two Compose panels whose state is all owned by the caller through parameters and
 * MutableState holders. The organization switcher draws a title row, a search field bound to
 * searchText, tabs bound to tab, and the orgs list exactly as given. It does not filter that list
 * itself; query and tab only choose which empty-state message appears. The ride-share form binds
 * each text field and toggle to its own MutableState, so every edit lands directly in the caller's
 * state.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.BrandColors
import tt.push.app.R
import push.app.core.Org
import push.app.core.RoutePayload

// Organization switcher: header with an optional "new" chip, search field, filter tabs
// and the list of organizations (or an empty state when there are none).
@Composable
internal fun SwitcherContent(
    query: String,
    orgs: List<Org>,
    active: String,
    onSelect: (String) -> Unit,
    colors: BrandColors,
    onNew: (() -> Unit)?,
    onDismiss: () -> Unit,
    searchText: MutableState<String>,
    tab: MutableState<Int>
) {
    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.switcher_title),
                    color = colors.ink,
                    fontWeight = FontWeight.W600,
                    style = AppTypography.titleLarge
                )
                Text(
                    text = stringResource(R.string.switcher_subtitle),
                    color = colors.muted,
                    style = AppTypography.bodySmall
                )
            }
            // The chip appears only when onNew is given; a tap calls onDismiss first and then
            // onNew, so the switcher is dismissed before onNew runs.
            if (onNew != null) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(colors.surfaceVariant)
                        .clickable { onDismiss(); onNew() }
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = colors.ink
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = stringResource(R.string.switcher_new),
                        color = colors.ink,
                        style = AppTypography.labelMedium
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The field reads and writes searchText only; this function never copies it into query or
        // filters orgs by it.
        SearchField(
            searchText.value,
            { searchText.value = it },
            stringResource(R.string.switcher_search)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Each tab is paired with null as its second value; the selected index lives in tab, with
        // 0 being the list_all tab that the filtering check below treats as unfiltered.
        val tabs = listOf(
            stringResource(R.string.list_all) to null,
            stringResource(R.string.switcher_favorites) to null,
            stringResource(R.string.switcher_recent) to null
        )
        FilterTabs(tabs, tab.value, { tab.value = it })
        Spacer(modifier = Modifier.height(10.dp))
        // A query or a non-default tab means the list is filtered.
        val filtering = query.isNotEmpty() || tab.value != 0
        // When orgs is empty, filtering picks the message: query "a" with tab 0 shows the no-match
        // strings, and an empty query with tab 0 shows the none strings. The LazyColumn below is
        // still emitted and simply has no rows.
        if (orgs.isEmpty()) {
            EmptyState(
                Icons.Outlined.Search,
                stringResource(if (filtering) R.string.switcher_no_match else R.string.switcher_none),
                stringResource(if (filtering) R.string.switcher_no_match_detail else R.string.switcher_none_detail)
            )
        }
        // The list is capped at 420 dp tall and scrolls past that; each row receives the active id
        // and onSelect unchanged.
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
            items(orgs) { org -> SwitcherRow(org, active, onSelect, colors) }
        }
    }
}

// Form for the customer's private ride-status link.
@Composable
internal fun RideShareLinkForm(
    contactName: MutableState<String>,
    rideLabel: MutableState<String>,
    payload: RoutePayload,
    locationLabel: MutableState<String>,
    contactPhone: MutableState<String>,
    shareContact: MutableState<Boolean>,
    exposeCallNumber: MutableState<Boolean>,
    customerPtt: MutableState<Boolean>,
    error: MutableState<String?>
) {
    // Each field writes into its MutableState on every keystroke with no trimming or validation
    // here, and error is only displayed by this function, never set.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Creates a private 24-hour page with ride status and optional live driver GPS. A new link replaces the old one.",
            color = AppColors.current.muted,
            style = AppTypography.bodySmall
        )
        OutlinedTextField(
            value = contactName.value,
            onValueChange = { contactName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = RideShareFieldLabels.contactName,
            singleLine = true
        )
        OutlinedTextField(
            value = rideLabel.value,
            onValueChange = { rideLabel.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = RideShareFieldLabels.rideLabel,
            singleLine = true
        )
        // Only offered when the route carries a location.
        if (payload.pickupLat != null && payload.pickupLon != null) {
            // Both pickupLat and pickupLon must be non-null; with only one set the field stays
            // hidden and locationLabel keeps whatever value it already had.
            OutlinedTextField(
                value = locationLabel.value,
                onValueChange = { locationLabel.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = RideShareFieldLabels.locationLabel,
                singleLine = true
            )
        }
        OutlinedTextField(
            value = contactPhone.value,
            onValueChange = { contactPhone.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = RideShareFieldLabels.contactPhone,
            singleLine = true
        )
        // The toggle is enabled once name or phone has non-blank text, and whitespace alone counts
        // as blank. Becoming disabled does not change the value stored in shareContact.
        ToggleRow(
            checked = shareContact.value,
            label = "Share customer contact with assigned driver",
            enabled = contactName.value.isNotBlank() || contactPhone.value.isNotBlank(),
            onCheckedChange = { shareContact.value = it }
        )
        // This toggle and the next one are always enabled, unlike the contact toggle above.
        ToggleRow(
            checked = exposeCallNumber.value,
            label = "Let the driver expose a call number",
            onCheckedChange = { exposeCallNumber.value = it }
        )
        ToggleRow(
            checked = customerPtt.value,
            label = "Let the customer use ride-scoped PTT",
            onCheckedChange = { customerPtt.value = it }
        )
        // The message is drawn only while error is non-null; setting it back to null removes the
        // line.
        error.value?.let { message ->
            Text(
                text = message,
                color = AppColors.current.danger,
                style = AppTypography.bodySmall
            )
        }
    }
}

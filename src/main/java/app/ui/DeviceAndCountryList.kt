/*
 * Draws one row of a lazy list, either an enrolled device or a phone country, depending on kind.
 * Each row reads items at the index it is given, casts it to the type for that kind, and hands the
 * scope and the three String? states to the row's action objects. The two public constructors take
 * the same values in a different order, and that order alone decides the kind.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.compose
import app.theme.ThemeColors as AppColors
import kotlinx.coroutines.CoroutineScope
import push.app.core.EnrolDevice
import push.app.core.PhoneCountry

// kind 0: enrolled device rows, 1: phone country rows
class DeviceAndCountryList private constructor(
    val kind: Int,
    val items: List<*>,
    val colors: AppColors,
    val scope: CoroutineScope,
    val selected: MutableState<String?>,
    val query: MutableState<String?>,
    val onSelect: MutableState<String?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * Putting colors second builds the device-row variant, kind 0.
     */
    constructor(
        items: List<*>,
        colors: AppColors,
        scope: CoroutineScope,
        selected: MutableState<String?>,
        query: MutableState<String?>,
        onSelect: MutableState<String?>
    ) : this(0, items, colors, scope, selected, query, onSelect)

    /**
     * Putting colors last builds the country-row variant, kind 1.
     */
    constructor(
        items: List<*>,
        scope: CoroutineScope,
        selected: MutableState<String?>,
        query: MutableState<String?>,
        onSelect: MutableState<String?>,
        colors: AppColors
    ) : this(1, items, colors, scope, selected, query, onSelect)

    override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) = composer.compose(changed) {
        when (kind) {
            0 -> {
                // index must be within items, and the element must be an EnrolDevice, or the cast
                // throws.
                val device = items[index] as EnrolDevice
                // A null or blank name falls back to "Unknown device".
                val fallbackName = if (device.name.isNullOrBlank()) "Unknown device" else device.name
                // Only current == true adds the suffix, so null counts as false. For example,
                // "Work phone" with current true becomes "Work phone · This device".
                val name = fallbackName + if (device.current == true) " · This device" else ""
                // Uses lastSeenAt, or createdAt when it is null. Taking 16 characters and swapping
                // 'T' for a space turns an ISO-8601 timestamp into its date plus hours and
                // minutes.
                val lastSeen = device.lastSeenAt
                    .let { if (it != null) it else device.createdAt }
                    .take(16)
                    .replace('T', ' ')
                val subtitle = "${device.platform} · last seen $lastSeen"
                SectionHeader(
                    name,
                    subtitle = subtitle,
                    leadingContent = ColoredIcon(colors, 2),
                    trailingContent = DeviceActions(device, colors, scope, selected, query, onSelect)
                )
                // Every device row ends with a divider.
                RowDivider(RowDefaults.divider)
            }

            else -> {
                val country = items[index] as PhoneCountry
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = remember(country, scope) { CountryClick(country, scope, selected, query, onSelect, 1) })
                        .padding(vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(country.country.toFlagEmoji(), Modifier.padding(end = 12.dp), fontSize = 20.sp)
                    Text(country.name, color = colors.secondaryText, fontSize = 15.sp)
                }
            }
        }
    }
}

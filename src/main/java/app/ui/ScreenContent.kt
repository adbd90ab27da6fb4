/*
 * Draws one small piece of screen content, chosen by an index fixed at construction, using colours
 * from the given palette. Calling the instance as a composable runs a single when over the index,
 * so each instance always emits the same branch. Most branches are one stateless icon or text
 * line, and a few are short columns of text. Index 2 is the one branch with state: a grid of
 * selectable chips whose selection and warning live in the composition via remember, not in the
 * class. Indices with no branch of their own fall back to the same back arrow used by several
 * listed indices.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.AppHub
import app.theme.ThemeColors
import tt.push.app.R

/**
 * Small pieces of screen content (icons, titles and text blocks) drawn with the screen's colours.
 *
 * @param screenIndex selects which piece of content is drawn.
 * @param palette the screen's colour tokens.
 */
internal class ScreenContent(
    private val screenIndex: Int,
    private val palette: ThemeColors,
) {
    /**
     * The operator lets a caller write ScreenContent(index, palette)() inside another composable.
     * Nothing is cached on the instance, so each recomposition re-runs the when from scratch and
     * only reads the two constructor values.
     */
    @Composable
    operator fun invoke() {
        // Several indices map to identical output: 0, 4, 9, 23 and the else branch all draw a back
        // arrow with the same description and colour. Changing one of these branches does not
        // change the others.
        when (screenIndex) {
            0 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            1 -> {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                    tint = palette.textSecondary,
                    modifier = Modifier,
                )
            }
            2 -> {
                // The initial value is read from AppHub.org only on the first composition of this
                // branch. Later changes to AppHub.org do not move the selection unless this
                // content leaves the composition and comes back. If org is null, the selection
                // starts as null and a chip is active only if its own key is null too.
                val selected = remember { mutableStateOf(AppHub.org?.name) }
                // Kept apart from the selection so a message can stay visible across
                // recompositions until a chip click clears it.
                val warning = remember { mutableStateOf<String?>(null) }
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(0x8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Options are laid out two per row, each row spaced 8 dp from the next. For
                    // example, five options give rows of 2, 2 and 1, and the last row keeps its
                    // single chip at the start edge.
                    zoneOptions.chunked(0x2).forEach { row ->
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.spacedBy(0x8.dp),
                        ) {
                            row.forEach { zone ->
                                val label = stringResource(zone.second)
                                // A chip is highlighted by comparing its pair's first value with
                                // the remembered selection. Because each pair is compared against
                                // one selection value, two pairs with the same first value would
                                // both light up together.
                                val active = selected.value == zone.first
                                SelectableChip(
                                    label,
                                    active,
                                    onClick = remember(zone) {
                                        {
                                            selected.value = zone.first
                                            // Picking any option clears an existing warning, so
                                            // the message disappears as soon as the user makes a
                                            // choice.
                                            warning.value = null
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
                // This Text sits after the Column, not inside it, so the parent that invokes this
                // content decides where it goes. The 6 dp top padding is measured from whatever
                // that parent places above it. With no warning, nothing at all is emitted here.
                warning.value?.let { message ->
                    Text(
                        text = message,
                        color = palette.warning,
                        fontSize = 0xC.sp,
                        modifier = Modifier.padding(top = 0x6.dp),
                    )
                }
            }
            3 -> {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Remove this span",
                    tint = palette.textSecondary,
                    modifier = Modifier,
                )
            }
            4 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            5 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Cancel",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            6 -> {
                Text(
                    text = "Contacts",
                    color = palette.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier,
                )
            }
            7 -> {
                Text(
                    text = "Use your contacts?",
                    color = palette.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier,
                )
            }
            8 -> {
                // The three paragraphs are stacked 10 dp apart: an explanation, an emphasised
                // statement, then a smaller note.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(0xA.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "beacon.example reads the names and numbers in this phone's address book " +
                            "so you can dial someone without typing their number.",
                        color = palette.textSecondary,
                        style = AppStyles.bodyMedium,
                        modifier = Modifier,
                    )
                    // The middle paragraph uses the primary text colour and SemiBold weight so it
                    // stands out from the secondary-coloured lines around it.
                    Text(
                        text = "Your contacts stay on this phone. They are never uploaded to " +
                            "beacon.example, shared with your organisation, or sent anywhere \u2014 not even " +
                            "as a scrambled copy.",
                        color = palette.textPrimary,
                        style = AppStyles.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier,
                    )
                    Text(
                        text = "Matching a contact to someone on beacon.example happens on this phone, " +
                            "using people you already have. You can turn this off at any time in " +
                            "your phone's app permissions.",
                        color = palette.textSecondary,
                        style = AppStyles.bodySmall,
                        modifier = Modifier,
                    )
                }
            }
            9 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            10 -> {
                // This is the only arrow given an explicit size, 19 dp. The other icons keep the
                // Icon default size.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "Open channel",
                    tint = palette.textSecondary,
                    modifier = Modifier.size(0x13.dp),
                )
            }
            11 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back to Manage",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            12 -> {
                // From here on, several descriptions and hints come from string resources, so they
                // follow the device language. The hard-coded English strings in other branches do
                // not.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.esim_search_clear),
                    tint = palette.textMuted,
                    modifier = Modifier,
                )
            }
            13 -> {
                // This close icon is described with the back-action string, so accessibility
                // services announce it as going back, not as clearing.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.action_back),
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            14 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.action_back),
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            15 -> {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = stringResource(R.string.esim_settings),
                    tint = palette.textSecondary,
                    modifier = Modifier,
                )
            }
            16 -> {
                // Indices 16 and 19 draw the same muted hint text, and 17 and 20 the same muted
                // search icon. Any change meant for both must be made in each branch.
                Text(
                    text = stringResource(R.string.esim_search_hint),
                    color = palette.textMuted,
                    modifier = Modifier,
                )
            }
            17 -> {
                // A null description marks the icon as decorative, so accessibility services skip
                // it.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                    tint = palette.textMuted,
                    modifier = Modifier,
                )
            }
            18 -> {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.action_back),
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            19 -> {
                Text(
                    text = stringResource(R.string.esim_search_hint),
                    color = palette.textMuted,
                    modifier = Modifier,
                )
            }
            20 -> {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                    tint = palette.textMuted,
                    modifier = Modifier,
                )
            }
            21 -> {
                Text(
                    text = "Count your steps?",
                    color = palette.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier,
                )
            }
            22 -> {
                // This uses the same three-paragraph pattern as index 8, with the same 10 dp
                // spacing and the same styles: explanation, emphasised middle line, smaller
                // closing note.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(0xA.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "beacon.example reads this phone's built-in step sensor to show your daily " +
                            "step count, distance and weekly activity.",
                        color = palette.textSecondary,
                        style = AppStyles.bodyMedium,
                        modifier = Modifier,
                    )
                    Text(
                        text = "It stays on this phone. Your steps are not sent to beacon.example, to " +
                            "your organisation, or to anyone else \u2014 and no location is used.",
                        color = palette.textPrimary,
                        style = AppStyles.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier,
                    )
                    Text(
                        text = "You can turn it off at any time in your phone's app permissions.",
                        color = palette.textSecondary,
                        style = AppStyles.bodySmall,
                        modifier = Modifier,
                    )
                }
            }
            23 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
            24 -> {
                // This is the only title that applies both SemiBold weight and the titleMedium
                // style. Because the weight is passed explicitly, it takes precedence over any
                // weight set in that style.
                Text(
                    text = "Ride history",
                    color = palette.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = AppStyles.titleMedium,
                    modifier = Modifier,
                )
            }
            25 -> {
                // A single angle-quote glyph is drawn as text, not as an icon, at 24 sp in the
                // accent colour. Its size therefore scales with the user's font-size setting.
                Text(
                    text = "\u2039",
                    color = palette.accent,
                    fontSize = 0x18.sp,
                    modifier = Modifier,
                )
            }
            26 -> {
                // This icon is 15 dp with no description, so it reads as a decorative hint next to
                // other content.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = null,
                    tint = palette.textMuted,
                    modifier = Modifier.size(0xF.dp),
                )
            }
            27 -> {
                // These two lines are stacked with no spacing between them. The second line is
                // muted and 10 sp, so it reads as a subtitle under the first.
                Column(
                    modifier = Modifier,
                ) {
                    Text(
                        text = "Map information",
                        color = palette.textPrimary,
                        modifier = Modifier,
                    )
                    Text(
                        text = "Providers, data sources and licences",
                        color = palette.textMuted,
                        fontSize = 0xA.sp,
                        modifier = Modifier,
                    )
                }
            }
            28 -> {
                // This glyph mirrors index 25 in form, but it is drawn muted at 22 sp.
                Text(
                    text = "\u203a",
                    color = palette.textMuted,
                    fontSize = 0x16.sp,
                    modifier = Modifier,
                )
            }
            else -> {
                // This branch catches any index without its own case, including negative values
                // and anything above 28. A bad index therefore still shows a back arrow and never
                // fails.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = palette.textPrimary,
                    modifier = Modifier,
                )
            }
        }
    }
}

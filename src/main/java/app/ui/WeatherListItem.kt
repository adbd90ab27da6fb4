/*
 * Renders one of several text-only composable slots for the given text and palette, chosen by
 * kind. Kinds 0 to 5 are lazy list items, and any other kind is a TAF block inside a column. Kinds
 * 0, 2 and 5 produce the same muted note, kind 1 prefixes an organisation-search error, kind 3 is
 * a header, and kind 4 is a small label. Each branch casts its untyped arguments, so a mismatched
 * scope throws ClassCastException.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.styles.AppStyles
import app.theme.ThemeColors

// List item and card contents showing [text], selected by [kind].
class WeatherListItem(
    private val palette: ThemeColors, private val text: String, private val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * The secondary constructor takes text before palette and forwards both to the primary in its
     * order, so either form builds an identical instance.
     */
    constructor(text: String, palette: ThemeColors, kind: Int) : this(palette, text, kind)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                Text(
                    text, Modifier.padding(ShiftPlaceholder.horizontalPadding, 8.dp), color = palette.textMuted,
                    style = AppStyles.listNote
                )
            }

            1 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                // Shown in the palette's error colour with 6dp vertical padding, tighter than the
                // 8dp used by the notes.
                Text(
                    "Could not search your organisation: $text", color = palette.error,
                    style = AppStyles.listNote,
                    modifier = Modifier.padding(ShiftPlaceholder.horizontalPadding, 6.dp)
                )
            }

            2 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                Text(
                    text, Modifier.padding(ShiftPlaceholder.horizontalPadding, 8.dp),
                    color = palette.textMuted, style = AppStyles.listNote
                )
            }

            3 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                // Header padding is uneven, 10dp above and 2dp below, so less space separates it
                // from what follows than from what precedes it.
                Text(
                    text, color = palette.textPrimary, style = AppStyles.listHeader,
                    modifier = Modifier.padding(ShiftPlaceholder.horizontalPadding, 10.dp, ShiftPlaceholder.horizontalPadding, 2.dp)
                )
            }

            4 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                // Unlike the other list kinds, this one uses a fixed 20dp start inset and no end
                // padding instead of ShiftPlaceholder.horizontalPadding.
                Text(
                    text, color = palette.textLabel,
                    fontSize = 11.sp, fontWeight = w3.s_2.W,
                    modifier = Modifier.padding(start = 20.dp, top = 14.dp, bottom = 4.dp)
                )
            }

            5 -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                Text(
                    text, Modifier.padding(ShiftPlaceholder.horizontalPadding, 8.dp), color = palette.textMuted,
                    style = AppStyles.listNote
                )
            }

            else -> {
                val column = p1 as ColumnScope
                val sp = p2 as Composer
                p3 as Int
                // Any kind outside 0 to 5 lands here, giving a TAF header, a 6dp gap, then the
                // text at 12sp.
                SectionHeader("TAF")
                Spacer(Modifier.height(6.dp))
                Text(text, color = palette.textPrimary, fontSize = 12.sp)
            }
        }
    }
}

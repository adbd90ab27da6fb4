package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Icon
import app.theme.ThemeLocals
import app.compose.compose
import app.push.events.CropRect
import kotlin.math.roundToInt

object Helpers {

    /**
     * The square of [bitmap] under the crop frame: the bitmap is shown at [scale] (screen pixels per
     * bitmap pixel), moved by [offset] from the centre of the [size]-pixel frame. Kept inside the bitmap.
     */
    @JvmStatic
    @JvmName("scaleBitmap")
    fun scaleBitmap(bitmap: Bitmap, scale: Float, offset: Offset, size: Float): CropRect {
        val side = (size / scale).roundToInt().coerceIn(1, minOf(bitmap.width, bitmap.height))
        val left = (bitmap.width / 2f - offset.x / scale - side / 2f).roundToInt().coerceIn(0, bitmap.width - side)
        val top = (bitmap.height / 2f - offset.y / scale - side / 2f).roundToInt().coerceIn(0, bitmap.height - side)
        return CropRect(left, top, side)
    }

    /** The place of a video with no picture (DualModeInvoker's other kinds): black, as big as [modifier] makes it. */
    @JvmStatic
    fun showPlaceholder(modifier: Modifier, composer: Composer, changed: Int) =
        composer.compose(changed) { Box(modifier.background(Color.Black)) }

    /**
     * A setting's on/off row: [title] over [subtitle] and its switch ([checked]; [onChange] gets the new value), with a
     * divider above it ([dividerAbove]) or below it ([dividerBelow]); a bit of [defaults] (8, 16) leaves that divider
     * at its default, none. ScreenContentWrapper is its restart lambda.
     */
    @JvmStatic
    fun toggleRow(title: String, subtitle: String?, checked: Boolean, dividerAbove: Boolean, dividerBelow: Boolean, onChange: (Boolean) -> Unit,
                  composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
        if (defaults and 8 == 0 && dividerAbove) SectionDivider()
        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                androidx.compose.material3.Text(title, color = ThemeLocals.colors.textPrimary, style = AppTypography.bodyLarge)
                if (subtitle != null) androidx.compose.material3.Text(subtitle, color = ThemeLocals.colors.textSecondary, style = AppTypography.bodySmall)
            }
            androidx.compose.material3.Switch(checked, onChange)
        }
        if (defaults and 16 == 0 && dividerBelow) SectionDivider()
    }

    /** A tappable row of a settings list: [icon], [title] over [subtitle] (IconRowContent's variant 0). */
    @JvmStatic
    fun IconTextRow(changed: Int, onClick: () -> Unit, title: String, subtitle: String, icon: ImageVector, composer: Composer) =
        composer.compose(changed) {
            SettingRow(title, subtitle, { Icon(icon, contentDescription = null, tint = ThemeLocals.colors.textSecondary) }, onClick = onClick)
        }

    /** A tappable text row (DeferredComposable's kind 1); defaults: bit 2 [enabled] true, bit 4 [modifier] none. */
    @JvmStatic
    fun labelRow(text: String, enabled: Boolean, modifier: Modifier, onClick: () -> Unit, composer: Composer, changed: Int, defaults: Int) =
        composer.compose(changed) {
            androidx.compose.material3.TextButton(onClick, if (defaults and 4 != 0) Modifier else modifier, enabled = defaults and 2 != 0 || enabled) {
                androidx.compose.material3.Text(text)
            }
        }

    /** A section's selection mark (HeaderContent's kind 0, written from it; no screen shows it yet): a bar of [color] when [selected]. */
    @JvmStatic
    fun sectionLabel(color: Long, selected: Boolean, modifier: Modifier, composer: Composer, changed: Int) =
        composer.compose(changed) {
            Box(modifier.height(2.dp).background(if (selected) Color(color.toULong()) else Color.Transparent))
        }

    /**
     * A section of picks (MultiAction's kind 2, written from it; no screen shows it yet): each of [displays] a row
     * whose tap hands it to [onPick], then [onOpen] and [onShowAll] ([flags]: MultiAction passes its changed here; no caller
     * says what it holds).
     */
    @JvmStatic
    fun SelectionSection(flags: Int, displays: ArrayList<*>, onPick: (Any?) -> Unit, onOpen: () -> Unit, onShowAll: () -> Unit,
                         composer: Composer, changed: Int) = composer.compose(changed) {
        androidx.compose.foundation.layout.Column {
            displays.forEach { item ->
                androidx.compose.material3.TextButton({ onPick(item) }) { androidx.compose.material3.Text(item.toString()) }
            }
            androidx.compose.material3.TextButton(onOpen) { androidx.compose.material3.Text("Open") }
            androidx.compose.material3.TextButton(onShowAll) { androidx.compose.material3.Text("Show all") }
        }
    }

    /** A filled button of [label] (ButtonContent's kind 0, written from it; no screen shows it yet). */
    @JvmStatic
    fun primaryButton(label: String, enabled: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
        composer.compose(changed) { androidx.compose.material3.Button(onClick, enabled = enabled) { androidx.compose.material3.Text(label) } }

    /** An outlined button of [label] (ButtonContent's other kinds, written from it; no screen shows it yet). */
    @JvmStatic
    fun secondaryButton(label: String, enabled: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
        composer.compose(changed) { androidx.compose.material3.OutlinedButton(onClick, enabled = enabled) { androidx.compose.material3.Text(label) } }

    /**
     * A tappable row of the icon [iconRes] and [label], marked when [selected] (ContentRowFunction's, written from it;
     * no screen shows it yet); defaults: bit 4 [enabled] true, bit 8 [selected] false.
     */
    @JvmStatic
    fun ContentRow(label: String, iconRes: Int, enabled: Boolean, selected: Boolean, onClick: () -> Unit,
                   composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
        val marked = defaults and 8 == 0 && selected
        androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth().background(if (marked) ThemeLocals.colors.textSecondary.copy(alpha = 0.12f) else Color.Transparent)
                .clickable(enabled = defaults and 4 != 0 || enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Icon(androidx.compose.ui.res.painterResource(iconRes), contentDescription = null, tint = ThemeLocals.colors.textSecondary)
            androidx.compose.material3.Text(label, Modifier.padding(start = 16.dp), color = ThemeLocals.colors.textPrimary)
        }
    }
}

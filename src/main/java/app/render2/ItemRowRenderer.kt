/*
 * Holds every argument of a ListLayouts.list call so the same call can be made again as a
 * (Composer, Int) function. When invoked, it ignores the incoming int and calls ListLayouts.list
 * with the stored values. Bit 0x1 is set on contentFlags, and both contentFlags and changedFlags
 * go through updateChangedFlags; defaultFlags is passed unchanged.
 */
package app.render2

import foundation.ElevationSpec
import foundation.StyleSpec
import foundation.TypographySpec
import kotlin.jvm.internal.Lambda
import listui.ListLayouts
import runtime.Composer
import runtime.updateChangedFlags
import shape.ShapeSpec
import ui.ColorSpec
import ui.InteractionSpec
import ui.Modifier

class ItemRowRenderer(
    val modifier: Modifier,
    val state: WeatherOverlay,
    val textStyle: StyleSpec,
    val enabled: Boolean,
    val shape: ShapeSpec,
    val readOnly: Boolean,
    val colors: ColorSpec,
    val typography: TypographySpec,
    val interaction: InteractionSpec,
    val elevation: ElevationSpec,
    val onClick: (Any?) -> Unit,
    val contentFlags: Int,
    val changedFlags: Int,
    val defaultFlags: Int
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        ListLayouts.list(
            modifier,
            state,
            textStyle,
            enabled,
            shape,
            readOnly,
            colors,
            typography,
            interaction,
            elevation,
            onClick,
            composer,
            updateChangedFlags(contentFlags or 0x1),
            updateChangedFlags(changedFlags),
            defaultFlags
        )
    }
}

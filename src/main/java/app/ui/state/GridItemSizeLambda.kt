/*
 * Builds a height constraint for a text area whose size is given in lines, from start to end.
 * Inside one replace group it resolves the text style and the typeface, then measures sample text
 * at one line and at two lines. Each of these four results is cached in the next remembered slot,
 * so the order of the slot reads must not change. The difference between the two heights is the
 * height of one line, and both bounds follow from it.
 */
package app.ui.state

import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Dp

class GridItemSizeLambda(
    val start: Int,
    val end: Int,
    val textStyle: TextStyle
) : (Modifier, Composer, Int) -> Modifier {
    @OptIn(InternalComposeApi::class)
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceGroup(408240218)
        PostingLayout.checkIndex(start, end)
        // One line at minimum with no maximum needs no constraint; the group is closed before the
        // return so that every start has a matching end.
        if (start == 1 && end == Int.MAX_VALUE) {
            composer.endReplaceGroup()
            return Modifier
        }
        val density = composer.consume(LocalDensity)
        val fontFamilyResolver = composer.consume(LocalFontFamilyResolver)
        val layoutDirection = composer.consume(LocalLayoutDirection)

        // The non-short-circuit or makes every changed call run and record its value in its slot
        // on each pass.
        val styleChanged = composer.changed(textStyle) or composer.changed(layoutDirection)
        var cachedStyle = composer.rememberedValue()
        if (styleChanged || cachedStyle === Composer.Empty) {
            cachedStyle = resolveDefaults(textStyle, layoutDirection)
            composer.updateRememberedValue(cachedStyle)
        }
        val resolvedStyle = cachedStyle as TextStyle

        val typefaceChanged = composer.changed(fontFamilyResolver) or composer.changed(resolvedStyle)
        var cachedTypeface = composer.rememberedValue()
        if (typefaceChanged || cachedTypeface === Composer.Empty) {
            // A missing weight, style or synthesis in the resolved style falls back to normal,
            // normal and all.
            cachedTypeface = fontFamilyResolver.resolve(
                resolvedStyle.fontFamily,
                resolvedStyle.fontWeight ?: FontWeight.Normal,
                resolvedStyle.fontStyle ?: FontStyle.Normal,
                resolvedStyle.fontSynthesis ?: FontSynthesis.All
            )
            composer.updateRememberedValue(cachedTypeface)
        }
        val typefaceState = cachedTypeface as State<*>

        // Line height is derived from the measured heights of one and two lines of sample text.
        val typeface = typefaceState.value
        val oneLineInputsChanged = composer.changed(density) or composer.changed(fontFamilyResolver) or
            composer.changed(textStyle) or composer.changed(layoutDirection)
        // The typeface state's value is part of the key, so a typeface that finishes loading later
        // triggers a new measurement.
        val oneLineChanged = composer.changed(typeface) or oneLineInputsChanged
        var cachedOneLine = composer.rememberedValue()
        if (oneLineChanged || cachedOneLine === Composer.Empty) {
            // Only the low 32 bits of the Long returned by computeSize are kept.
            cachedOneLine = (TextMeasureDefaults.computeSize(
                resolvedStyle, density, fontFamilyResolver, TextMeasureDefaults.sampleText, 1
            ) and 0xffffffffL).toInt()
            composer.updateRememberedValue(cachedOneLine)
        }
        val oneLineHeight = (cachedOneLine as Number).toInt()

        val currentTypeface = typefaceState.value
        val twoLineInputsChanged = composer.changed(density) or composer.changed(fontFamilyResolver) or
            composer.changed(textStyle) or composer.changed(layoutDirection)
        val twoLineChanged = composer.changed(currentTypeface) or twoLineInputsChanged
        var cachedTwoLine = composer.rememberedValue()
        if (twoLineChanged || cachedTwoLine === Composer.Empty) {
            val sample = TextMeasureDefaults.sampleText
            cachedTwoLine = (TextMeasureDefaults.computeSize(
                resolvedStyle, density, fontFamilyResolver, sample + "\n" + sample, 2
            ) and 0xffffffffL).toInt()
            composer.updateRememberedValue(cachedTwoLine)
        }
        // Two lines minus one line leaves the height that each extra line adds.
        val lineHeight = (cachedTwoLine as Number).toInt() - oneLineHeight

        // A null bound becomes Dp.Unspecified, which leaves that side open. Example: one line of
        // 20 px and two lines of 36 px give lineHeight 16; start 2 and end 4 then give min 1*16+20
        // = 36 px and max 3*16+20 = 68 px, converted to dp with the current density.
        val minHeight: Int? = if (start == 1) null else (start - 1) * lineHeight + oneLineHeight
        val maxHeight: Int? = if (end == Int.MAX_VALUE) null else (end - 1) * lineHeight + oneLineHeight
        val result = Modifier.heightIn(
            min = if (minHeight != null) with(density) { minHeight.toDp() } else Dp.Unspecified,
            max = if (maxHeight != null) with(density) { maxHeight.toDp() } else Dp.Unspecified
        )
        composer.endReplaceGroup()
        return result
    }
}

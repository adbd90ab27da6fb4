/*
 * Packs the arguments of three different text-field compositions into one (Composer, Int)
 * function, and kind picks which one invoke runs. Each secondary constructor fixes kind and places
 * its arguments in the untyped fields state, content, onSubmit, decoration and styling, each
 * constructor in its own order. invoke casts the fields back in that same order, so a constructor
 * and its branch must change together. Kind 0 passes its arguments to ComposableHolder.renderState
 * and kind 1 to OutlinedInput.renderSubmit. Kind 2 builds a decorated field itself and hands it to
 * ComposableHolder.render.
 */
package app.ui.state

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import common.LayoutSpacing
import common.StringLookup
import composition.ComposableLambdas
import material.DecorationContent
import material.FieldColors
import material.FieldDefaults
import material.OutlinedInput
import tt.push.app.R

class ComposeScreenLambda private constructor(
    val kind: Int,
    val modifier: Modifier,
    val state: Any?,
    val content: Any?,
    val onChange: Function1<*, *>,
    val enabled: Boolean,
    val textStyle: TextStyle,
    val inputOptions: InputOptions,
    val inputActions: InputActions,
    val dirty: Boolean,
    val minLines: Int,
    val maxLines: Int,
    val density: VisualTransformation,
    val onSubmit: Any?,
    val decoration: Any?,
    val styling: Any?
) : (Composer, Int) -> Unit {

    /**
     * Sets kind 2: colors goes to state, text to content, interactionSource to onSubmit, trailing
     * to decoration and shape to styling.
     */
    constructor(
        modifier: Modifier,
        colors: FieldColors,
        text: String,
        onChange: Function1<*, *>,
        enabled: Boolean,
        textStyle: TextStyle,
        inputOptions: InputOptions,
        inputActions: InputActions,
        dirty: Boolean,
        minLines: Int,
        maxLines: Int,
        density: VisualTransformation,
        interactionSource: MutableInteractionSource?,
        trailing: Function2<*, *, *>?,
        shape: Shape?
    ) : this(
        2, modifier, colors, text, onChange, enabled, textStyle, inputOptions, inputActions,
        dirty, minLines, maxLines, density, interactionSource, trailing, shape
    )

    /**
     * Sets kind 1: value goes to state, firstSlot to content, secondSlot to onSubmit, shape to
     * decoration and colors to styling; changed is not stored.
     */
    constructor(
        value: TextFieldValue,
        onChange: Function1<*, *>,
        modifier: Modifier,
        enabled: Boolean,
        textStyle: TextStyle,
        firstSlot: Function2<*, *, *>?,
        secondSlot: Function2<*, *, *>?,
        density: VisualTransformation,
        inputOptions: InputOptions,
        inputActions: InputActions,
        dirty: Boolean,
        minLines: Int,
        maxLines: Int,
        shape: Shape?,
        colors: FieldColors?,
        changed: Int
    ) : this(
        1, modifier, value, firstSlot, onChange, enabled, textStyle, inputOptions, inputActions,
        dirty, minLines, maxLines, density, secondSlot, shape, colors
    )

    /**
     * Sets kind 0: value goes to state, onTextLayout to content, interactionSource to onSubmit,
     * cursorBrush to decoration and decorationBox to styling; changed is not stored.
     */
    constructor(
        value: TextFieldValue,
        onChange: Function1<*, *>,
        modifier: Modifier,
        enabled: Boolean,
        textStyle: TextStyle,
        inputOptions: InputOptions,
        inputActions: InputActions,
        dirty: Boolean,
        minLines: Int,
        maxLines: Int,
        density: VisualTransformation,
        onTextLayout: Function1<*, *>?,
        interactionSource: MutableInteractionSource?,
        cursorBrush: SolidColor?,
        decorationBox: ComposableLambda?,
        changed: Int
    ) : this(
        0, modifier, value, onTextLayout, onChange, enabled, textStyle, inputOptions, inputActions,
        dirty, minLines, maxLines, density, interactionSource, cursorBrush, decorationBox
    )

    /**
     * Only the kind 2 branch reads the incoming changed value; the other branches pass fixed flags
     * through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                ComposableHolder.renderState(
                    state as TextFieldValue?, onChange, modifier, enabled, textStyle, inputOptions,
                    inputActions, dirty, minLines, maxLines, density, content as Function1<*, *>?,
                    onSubmit as MutableInteractionSource?, decoration as SolidColor?,
                    styling as ComposableLambda?, composer, updateChangedFlags(1)
                )
            }
            1 -> {
                OutlinedInput.renderSubmit(
                    state as TextFieldValue?, onChange, modifier, enabled, textStyle,
                    content as Function2<*, *, *>?, onSubmit as Function2<*, *, *>?, density,
                    inputOptions, inputActions, dirty, minLines, maxLines, decoration as Shape?,
                    styling as FieldColors?, composer, updateChangedFlags(14156209)
                )
            }
            else -> {
                // When the low two bits of changed equal 2 and the composer reports skipping, the
                // whole body is skipped and none of the reads below run.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    StringLookup.get(R.string.default_error_message, composer)
                    val inset = LayoutSpacing.inset
                    val minWidth = FieldDefaults.minWidth
                    val minHeight = FieldDefaults.minHeight
                    // The field defaults set the minimum size only where the caller's modifier
                    // sets none.
                    val fieldModifier = modifier.defaultMinSize(minWidth, minHeight)
                    // The kind 2 constructor takes non-null FieldColors for this field, so this
                    // cast has no null case.
                    val colors = state as FieldColors
                    // The cursor is drawn in the solid cursor colour taken from the field colours.
                    val cursorBrush = SolidColor(colors.cursorColor)
                    val text = content as String?
                    val interactionSource = onSubmit as MutableInteractionSource?
                    val trailing = decoration as Function2<*, *, *>?
                    val shape = styling as Shape?
                    val decorationBox = ComposableLambdas.remember(
                        -288211827,
                        DecorationContent(text, enabled, dirty, density, interactionSource, trailing, shape, colors),
                        composer
                    )
                    // Follows the argument order of ComposableHolder.render: text takes the first
                    // position, dirty the singleLine position, null the onClick slot and
                    // interactionSource the MutableInteractionSource slot, followed by the cursor
                    // brush and the decoration box; the last three numbers are fixed flag words.
                    ComposableHolder.render(
                        text, onChange, fieldModifier, enabled, textStyle, inputOptions, inputActions,
                        dirty, minLines, maxLines, density, null, interactionSource, cursorBrush,
                        decorationBox, composer, 0, 196608, 4096
                    )
                }
            }
        }
    }
}

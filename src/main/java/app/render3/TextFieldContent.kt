/*
 * Function object that repeats a decorationBox call on the captured TextFieldDecorator with every
 * captured argument, adding the Composer it receives and newly computed changed flags. It keeps no
 * state beyond its constructor fields, and each call returns Unit.
 */
package app.render3

import composable.ComposableBlock
import interaction.InteractionSource
import kotlin.jvm.internal.Lambda
import layout.PaddingValues
import runtime.ComposeFlags
import runtime.Composer
import text.TextTransform

class TextFieldContent(
    val host: TextFieldDecorator,
    val label: String,
    val content: Function2<Any?, Any?, Any?>,
    val enabled: Boolean,
    val readOnly: Boolean,
    val style: TextTransform,
    val modifier: InteractionSource,
    val singleLine: Boolean,
    val placeholder: Function2<Any?, Any?, Any?>,
    val leadingIcon: Function2<Any?, Any?, Any?>,
    val trailingIcon: Function2<Any?, Any?, Any?>,
    val prefix: Function2<Any?, Any?, Any?>,
    val suffix: Function2<Any?, Any?, Any?>,
    val supportingText: Function2<Any?, Any?, Any?>,
    val colors: TextFieldColors,
    val shape: PaddingValues,
    val interactionSource: ComposableBlock,
    val changedFlags: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        // The int passed as p2 is read and thrown away. The flags passed on are changedFlags with
        // the lowest bit set, run through ComposeFlags.updateChangedFlags, and the other arguments
        // keep the constructor's field order.
        val flags = ComposeFlags.updateChangedFlags(changedFlags or 0x1)
        this.host.decorationBox(
            this.label,
            this.content,
            this.enabled,
            this.readOnly,
            this.style,
            this.modifier,
            this.singleLine,
            this.placeholder,
            this.leadingIcon,
            this.trailingIcon,
            this.prefix,
            this.suffix,
            this.supportingText,
            this.colors,
            this.shape,
            this.interactionSource,
            composer,
            flags
        )
        return Unit
    }
}

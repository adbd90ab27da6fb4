/*
 * Holds every argument of one ComposableHolder.render call so the composer can replay that call as
 * a (Composer, Int) function. invoke passes the fields on in their stored order and ignores its
 * own changed argument. It rebuilds the flag words instead: flagsA with bit 1 forced on and flagsB
 * both go through updateChangedFlags, while flagsC is passed on as it is.
 */
package app.ui.state

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

class ComposeBlockLambda(
    val channelId: String,
    val content: Function1<*, *>,
    val modifier: Modifier,
    val enabled: Boolean,
    val textStyle: TextStyle,
    val inputOptions: InputOptions,
    val inputActions: InputActions,
    val singleLine: Boolean,
    val minLines: Int,
    val maxLines: Int,
    val density: VisualTransformation,
    val onClick: Function1<*, *>?,
    val shape: MutableInteractionSource?,
    val interaction: SolidColor,
    val action: Function3<*, *, *, *>,
    val flagsA: Int,
    val flagsB: Int,
    val flagsC: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val changedBits = updateChangedFlags(flagsA or 1)
        ComposableHolder.render(
            channelId, content, modifier, enabled, textStyle, inputOptions, inputActions,
            singleLine, minLines, maxLines, density, onClick, shape,
            interaction, action, composer, changedBits,
            updateChangedFlags(flagsB), flagsC
        )
    }
}

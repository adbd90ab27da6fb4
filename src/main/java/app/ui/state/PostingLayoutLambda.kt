/*
 * Holds the arguments of one PostingLayout.render call so the composer can replay it. invoke
 * ignores its own changed value, passes flagsA with bit 1 forced on through updateChangedFlags,
 * and passes flagsB on unchanged.
 */
package app.ui.state

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

class PostingLayoutLambda(
    val text: String,
    val modifier: Modifier,
    val textStyle: TextStyle,
    val minLines: Int,
    val singleLine: Boolean,
    val maxLines: Int,
    val density: Int,
    val flagsA: Int,
    val flagsB: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        PostingLayout.render(
            text, modifier, textStyle, minLines, singleLine, maxLines, density,
            composer, updateChangedFlags(flagsA or 1),
            flagsB
        )
    }
}

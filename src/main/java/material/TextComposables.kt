/*
 * Maps one flat call with a default bit mask onto Material3 Text, passing text, modifier, colour
 * and style straight through and picking each optional argument by its bit.
 */
package material

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import app.compose.compose

/**
 * Material3 Text for lowered callers: text, modifier, colour, then the optional parameters, each taken unless its
 * bit in `default` is set (the packed sizes, fontSize, letterSpacing and lineHeight, stay the style's).
 */
object TextComposables {
    @JvmStatic
    @JvmName("text")
    fun text(
        text: String, modifier: Modifier, color: Color, fontSize: Long, fontStyle: FontStyle?, fontWeight: FontWeight?,
        letterSpacing: Long, textDecoration: TextDecoration?, lineHeight: Long, overflow: Int, softWrap: Boolean,
        maxLines: Int, minLines: Int, style: TextStyle, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) = composer.compose(changed) {
        // True when bit n of the mask is clear, meaning the caller supplied that argument. For
        // example, default = 0x30 sets bits 4 and 5, so fontStyle and fontWeight become null.
        fun given(bit: Int) = default and (1 shl bit) == 0
        // The overflow value is an int code: 2 gives Ellipsis, 3 gives Visible, and any other
        // value, or bit 11 set, gives Clip. When their bits are set, softWrap, maxLines and
        // minLines fall back to true, Int.MAX_VALUE and 1.
        Text(
            text, modifier, color,
            fontStyle = if (given(4)) fontStyle else null,
            fontWeight = if (given(5)) fontWeight else null,
            textDecoration = if (given(8)) textDecoration else null,
            overflow = if (given(11) && overflow == 2) TextOverflow.Ellipsis else if (given(11) && overflow == 3) TextOverflow.Visible else TextOverflow.Clip,
            softWrap = if (given(12)) softWrap else true,
            maxLines = if (given(13)) maxLines else Int.MAX_VALUE,
            minLines = if (given(14)) minLines else 1,
            style = style,
        )
    }
}

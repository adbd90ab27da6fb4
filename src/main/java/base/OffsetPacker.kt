package base

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import app.compose.compose
import ui.Avatar

/** The sender's avatar in the opened mail's header (app.ui.ContentLambda2's last kind). */
object OffsetPacker {
    /** [name]'s round avatar, [size] units (40 when bit 2 of [defaults] is set), in the accent colour. */
    @JvmStatic
    fun avatar(name: String, size: Float, color: Int, composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
        Avatar(name, if (defaults and 4 != 0 || color == 0) "" else "#%06X".format(color and 0xFFFFFF), (if (defaults and 2 != 0) 40f else size).dp)
    }
}

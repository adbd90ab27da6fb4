package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.compose.compose

/** The map attribution panel's open state. */
object MapAttributions {
    fun setExpanded(state: MutableState<Boolean>, expanded: Boolean) {
        state.value = expanded
    }

    /**
     * The map's attribution button and menus ([app.ui.AttributionDialog]) in a restart group whose scope
     * SheetContentWrapper redraws with the same arguments; the caller gives every argument ([defaults] is passed on).
     */
    @JvmStatic
    fun AttributionDialog(items: List<MapReference>, modifier: Modifier, options: List<MapReference>, actions: List<MapReference>,
                          title: String?, message: String?, canClose: Boolean, composer: Composer, changed: Int, defaults: Int) {
        val c = composer.startRestartGroup(0x3a77d1a0)
        c.compose(changed) { app.ui.AttributionDialog(items, modifier, options, actions, title, message, canClose) }
        c.endRestartGroup()?.updateScope { next, _ ->
            SheetContentWrapper(items, modifier, options, actions, title, message, canClose, changed, defaults).invoke(next, 0)
        }
    }
}

package app.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.compose

object OffsetPacker {
    /** [text] and a switch showing [checked]: a tap on the row calls [onChange], the switch [onToggle], each with the new value. */
    @JvmStatic
    fun SwitchRow(text: String, checked: Boolean, onChange: (Boolean) -> Unit, onToggle: (Boolean) -> Unit, composer: Composer, changed: Int) = composer.compose(changed) {
        Row(Modifier.fillMaxWidth().clickable { onChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
            Text(text, Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onToggle)
        }
    }
}

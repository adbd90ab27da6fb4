/*
 * Shows a modal bottom sheet in the theme's surface colour, with the header composed above the
 * content in one column.
 */
package dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ThemeLocals

/** A bottom sheet over the screen: [header] above [content]; dismissing it calls [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SheetDialog(onDismiss: () -> Unit, header: @Composable () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = ThemeLocals.colors.surface) {
        // Navigation-bar padding keeps the sheet's last rows clear of the system bar, and content
        // runs in this Column's scope, so it may use ColumnScope modifiers.
        Column(Modifier.navigationBarsPadding()) {
            header()
            content()
        }
    }
}

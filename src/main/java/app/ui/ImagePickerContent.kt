package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

// mode 0 offers a photo or the current location; any other mode offers camera or gallery.
@Composable
internal fun ImagePickerContent(
    mode: Int,
    onFirstOptionClick: () -> Unit,
    onSecondOptionClick: () -> Unit,
) {
    Column {
        if (mode == 0) {
            // Both modes call the first callback from the upper row and the second from the lower
            // row, so the callbacks keep their position while labels and icons change by mode.
            PickerOptionRow(ib.b_2.I(), "Photo", onClick = { onFirstOptionClick() })
            PickerOptionRow(af.d_2.B(), "Current location", onClick = { onSecondOptionClick() })
        } else {
            PickerOptionRow(d0.g_2.u(), "Take photo", onClick = { onFirstOptionClick() })
            PickerOptionRow(ib.b_2.I(), "Choose from gallery", onClick = { onSecondOptionClick() })
        }
    }
}

/*
 * Renders two picker option rows in a column, choosing their icons and labels by mode. The
 * callbacks stay in fixed positions: the first is always on the top row and the second on the
 * bottom.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.PhotoCamera

// mode 0 offers a photo or the current location; any other mode offers camera or gallery.
@Composable
internal fun ImagePickerContent(
    mode: Int,
    onFirstOptionClick: () -> Unit,
    onSecondOptionClick: () -> Unit,
) {
    Column {
        // Only 0 is tested, so every other value, including negatives, gets the camera and gallery
        // pair.
        if (mode == 0) {
            PickerOptionRow(Icons.Filled.Image, "Photo", onClick = { onFirstOptionClick() })
            PickerOptionRow(Icons.Filled.MyLocation, "Current location", onClick = { onSecondOptionClick() })
        } else {
            PickerOptionRow(Icons.Filled.PhotoCamera, "Take photo", onClick = { onFirstOptionClick() })
            PickerOptionRow(Icons.Filled.Image, "Choose from gallery", onClick = { onSecondOptionClick() })
        }
    }
}

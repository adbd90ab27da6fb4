package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The app's content paddings; BrandingTheme.contentPaddingFor picks one by screen height. */
object ShiftPlaceholder {
    /** Padding on screens shorter than 480 dp. */
    @JvmStatic
    @get:JvmName("getCompactPadding")
    val compactPadding: Dp = 12.dp

    /** Padding on other screens. */
    @JvmStatic
    @get:JvmName("getDefaultPadding")
    val defaultPadding: Dp = 20.dp

    /** The horizontal inset of list rows and their texts. */
    val horizontalPadding: Dp = 16.dp
}

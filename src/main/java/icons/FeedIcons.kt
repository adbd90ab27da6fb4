package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.ui.graphics.vector.ImageVector

/** The live screen's mark while no feed shows. */
val EmptyFeedIcon: ImageVector get() = Icons.Filled.VideocamOff

package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.ui.graphics.vector.ImageVector

/** The talk panel's "Change PTT destination" mark (PttScreen's TalkPanel). */
val ChangeDestinationIcon: ImageVector get() = Icons.Filled.SwapVert

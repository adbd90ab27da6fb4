package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon of the "New organisation job" button. */
val OrgJobIcon: ImageVector get() = Icons.Filled.Work

package app.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon of the Jobs section's channel list (and its empty state). */
val ChannelsIcon: ImageVector get() = Icons.Filled.Forum

/** The icon of the Jobs section's nearby colleagues entry. */
val NearbyIcon: ImageVector get() = Icons.Filled.NearMe

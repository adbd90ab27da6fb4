package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Language
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons of a channel's mute button (muted, sound on) and of its booking website row. */
val MutedIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeOff
val SoundOnIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeUp
val WebsiteIcon: ImageVector get() = Icons.Filled.Language

/*
 * Gives the dashboard's icons short names over Material's icon set; each is a getter that reads
 * the library icon on each use and holds no state here.
 */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Radio
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons of the dashboard's channel panel and contact rows. */
val ChevronIcon: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
/**
 * Unlike ChevronIcon, these come from the non-mirrored set, so they keep their direction in
 * right-to-left layouts.
 */
val EncryptedIcon: ImageVector get() = Icons.Filled.Lock
val RadioIcon: ImageVector get() = Icons.Filled.Radio
val ReceivingIcon: ImageVector get() = Icons.Filled.GraphicEq
val TalkIcon: ImageVector get() = Icons.Filled.Mic

package modifiers

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

/** The feed list's frame: the whole space it is given. */
fun Modifier.feedLayout(): Modifier = fillMaxSize()

package app.theme

import androidx.compose.material3.Shapes

/** The Material shapes of the app theme. */
object BrandShapes {
    val shapes: Shapes = Shapes()
}

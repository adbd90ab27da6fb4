/*
 * Sets a graphics layer's uniform scale to the fixed scale times the current progress and its
 * translation to the Offset held in offset.
 */
package app.ui

class GraphicsLayerScale(
    private val scale: Float,
    private val progress: androidx.compose.runtime.FloatState,
    private val offset: androidx.compose.runtime.MutableState<*>
) : (Any?) -> Any? {
    override fun invoke(layerScope: Any?): Any? {
        // For example, scale 2 and progress 0.5 give 1 on both axes.
        val s = scale * progress.floatValue
        (layerScope as androidx.compose.ui.graphics.GraphicsLayerScope).scaleX = s
        layerScope.scaleY = s
        layerScope.translationX = (offset.value as androidx.compose.ui.geometry.Offset).x
        layerScope.translationY = (offset.value as androidx.compose.ui.geometry.Offset).y
        return Unit
    }
}

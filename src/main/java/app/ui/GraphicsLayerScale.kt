package app.ui

class GraphicsLayerScale(
    private val scale: Float,
    private val progress: x1.w0_2,
    private val offset: x1.t0_2
) : (Any?) -> Any? {
    override fun invoke(layerScope: Any?): Any? {
        // Both axes scale by the same product; for example, scale 1.2 and progress 0.5 give 0.6.
        val s = scale * progress.h()
        (layerScope as q2.q0_2).f(s)
        layerScope.g(s)
        // X and Y translation come from the packed offset held in the state, read fresh on each
        // call.
        layerScope.p(p2.c_2.e((offset.value as p2.c_2).a_3))
        layerScope.t(p2.c_2.f((offset.value as p2.c_2).a_3))
        return Unit
    }
}

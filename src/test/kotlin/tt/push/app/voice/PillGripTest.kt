/*
 * Opens the floating push-to-talk pill on the channel and finds the grip view inside its drag
 * surface by class name. It then draws the grip onto an off-screen bitmap, so Robolectric's shadow
 * canvas records the circles; their count and vertical centres are checked.
 */
package tt.push.app.voice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas

/** The floating pill's drag surface leads with its grip (GripDotsView): three dots stacked at its middle. */
class PillGripTest : OnOpsWithBob() {
    /**
     * Flattens a view tree depth-first, each parent before its children, so single finds the grip
     * however deep it sits and fails if there are none or two.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun thePillShowsItsDragGrip() {
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Toggle floating PTT")
        screen.step("overlay:allow")
        screen.waitFor("the pill") { screen.pills().size == 1 }
        val pill = screen.pills().first()
        val grip = views(pill.dragSurface).single { it.javaClass.simpleName == "GripDotsView" }
        // Index 0 means the grip is the drag surface's first direct child; a grip nested deeper
        // would make indexOfChild give -1.
        assertEquals(0, pill.dragSurface.indexOfChild(grip))
        screen.waitFor("the grip laid out") { grip.width > 0 && grip.height > 0 }
        val canvas = Canvas(Bitmap.createBitmap(grip.width, grip.height, Bitmap.Config.ARGB_8888))
        grip.draw(canvas)
        val drawn = Shadow.extract<ShadowCanvas>(canvas)
        assertEquals(3, drawn.circlePaintHistoryCount)
        // Stacked at the middle, one spacing apart.
        val ys = (0 until 3).map { drawn.getDrawnCircle(it).centerY }
        assertEquals(grip.height / 2f, ys[1], 0.01f)
        assertEquals(ys[1] - ys[0], ys[2] - ys[1], 0.01f)
    }
}

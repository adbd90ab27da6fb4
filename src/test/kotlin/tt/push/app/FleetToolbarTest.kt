package tt.push.app

import kotlin.math.roundToInt
import org.junit.Test

/** The fleet map's toolbar (showVideoTile, VideoTileControls; its units-reporting count is DashboardScreen.JobStatusRow, redrawn by DelayedTextAction): the vector map and its view angle, from the app's start. */
class FleetToolbarTest : AppAtStart() {
    private fun map() = mapLine(screen.activity.window.decorView).orEmpty()

    @Test
    fun theToolbarTiltsTheVectorMapAndTheStreetMapLeavesItFlat() {
        openFleetMap()
        screen.waitFor("the toolbar") { "1/2 reporting" in screen.text() }
        screen.tap("Vector")
        screen.waitFor("the flat vector map") { "Flat" in screen.text() && "tilt 0.0" in map() }
        screen.tap("Flat")
        screen.step("drag:View angle=60,0")
        screen.waitFor("a tilted vector map") { "VIEW ANGLE" in screen.text() && "tilt 0.0" !in map() && "tilt" in map() }
        val angle = Regex("(\\d+)°").find(screen.text())!!.groupValues[1]
        check(Regex("tilt ([0-9.]+)").find(map())!!.groupValues[1].toDouble().roundToInt().toString() == angle) { map() }
        // The street map has no angle: leaving the vector map resets it, so it comes back flat.
        screen.tap("Street")
        screen.waitFor("the street map") { "street map" in map() && "VIEW ANGLE" !in screen.text() }
        screen.tap("Vector")
        screen.waitFor("the vector map, flat again") { "Flat" in screen.text() && "tilt 0.0" in map() }
    }
}

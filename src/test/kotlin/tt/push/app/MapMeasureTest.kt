package tt.push.app

import org.junit.Test

/** Measuring on the fleet map (the map menu's measure entries, MapModeSwitch over MeasureOverlay), from the app's start. */
class MapMeasureTest : AppAtStart() {
    private fun openFleetMap() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addDevice("bob", "")
        backend.addFix("bob", 53.35, -6.26)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Fleet" in screen.text() }
        screen.tap("Fleet")
        screen.waitFor("the fleet map") { "Map layers" in screen.text() && "No units reporting" !in screen.text() }
        screen.settle(500)
        screen.tap("Map layers")
    }

    @Test
    fun aDistanceIsMeasuredBetweenTwoTaps() {
        openFleetMap()
        screen.tap("Measure distance")
        screen.waitFor("the prompt") { "Tap two or more points" in screen.text() }
        screen.step("map:53.35,-6.26")
        screen.step("map:53.35,-6.23")
        screen.waitFor("the distance") { "2.0 km" in screen.text() }
    }

    @Test
    fun anAreaNeedsAThirdPoint() {
        openFleetMap()
        screen.tap("Measure area")
        screen.step("map:53.35,-6.26")
        screen.step("map:53.35,-6.23")
        screen.waitFor("the prompt for a third point") { "Tap three or more points" in screen.text() }
        screen.step("map:53.37,-6.26")
        screen.waitFor("the area") { "2.2 km²" in screen.text() }
    }
}

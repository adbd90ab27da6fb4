package tt.push.app

import org.junit.Test

/** Measuring on the fleet map (the map menu's measure entries, MapModeSwitch over MeasureOverlay), from the app's start. */
class MapMeasureTest : AppAtStart() {
    private fun openMenu() {
        openFleetMap()
        // The failed tiles' notice comes first, so it can't replace a measurement's.
        screen.waitFor("the tiles' notice") { "Map tiles unavailable" in screen.text() }
        screen.tap("Map layers")
    }

    @Test
    fun aDistanceIsMeasuredBetweenTwoTaps() {
        openMenu()
        screen.tap("Measure distance")
        screen.waitFor("the prompt") { "Tap two or more points" in screen.text() }
        screen.step("map:53.35,-6.26")
        screen.step("map:53.35,-6.23")
        screen.waitFor("the distance") { "2.0 km" in screen.text() }
    }

    @Test
    fun anAreaNeedsAThirdPoint() {
        openMenu()
        screen.tap("Measure area")
        screen.step("map:53.35,-6.26")
        screen.step("map:53.35,-6.23")
        screen.waitFor("the prompt for a third point") { "Tap three or more points" in screen.text() }
        screen.step("map:53.37,-6.26")
        screen.waitFor("the area") { "2.2 km²" in screen.text() }
    }
}

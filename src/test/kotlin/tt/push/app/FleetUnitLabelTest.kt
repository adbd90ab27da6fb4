package tt.push.app

import org.junit.Test

/** The selected unit's badges (FleetUnitLabel) on its card, from the app's start. */
class FleetUnitLabelTest : AppAtStart() {
    @Test
    fun aPickedUnitShowsItsFreshnessAndThatNoRadioIsPaired() {
        openFleetMap()
        screen.tap("bob")
        screen.waitFor("the unit's card") { "SELECTED UNIT" in screen.text() }
        // bob's fix was just reported, and bob has no radio paired.
        screen.waitFor("the badges") { "● LIVE" in screen.text() && "● NO RADIO" in screen.text() }
    }
}

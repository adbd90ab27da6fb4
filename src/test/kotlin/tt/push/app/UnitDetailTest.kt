package tt.push.app

import org.junit.Test

/** The selected unit's card on the fleet map (UnitDetailContent), from the app's start. */
class UnitDetailTest : AppAtStart() {
    @Test
    fun aTappedUnitShowsItsCardAndItsTrail() {
        openFleetMap()
        // On the vector map a tap picks the nearest unit.
        screen.tap("Map layers")
        screen.tap("MapLibre vector map")
        screen.settle(500)
        screen.step("map:53.35,-6.26")
        screen.waitFor("the unit's card") { "SELECTED UNIT" in screen.text() }
        // Dispatch is off in the org's settings, so the card says so and offers no dispatch.
        check("Job dispatch is off in organisation settings." in screen.text() && "Dispatch job" !in screen.text()) { screen.text() }
        // The trail button: DeferredComposable (kind 0, DashboardScreen.showActionRow).
        screen.tap("24h trail")
        screen.waitFor("the trail") { "LATEST OF 1 AUDITED FIXES" in screen.text() && "Hide trail" in screen.text() }
        screen.tap("Hide trail")
        screen.waitFor("the trail hidden") { "AUDITED FIXES" !in screen.text() }
    }
}

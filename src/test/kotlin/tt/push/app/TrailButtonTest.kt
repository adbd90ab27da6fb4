package tt.push.app

import org.junit.Test

/** The unit card's trail button, drawn by the first commit's DeferredComposable (kind 0, DashboardScreen.showActionRow). */
class TrailButtonTest : AppAtStart() {
    @Test
    fun theTrailButtonShowsThenHidesTheUnitsFixes() {
        openFleetMap()
        screen.tap("bob")
        screen.waitFor("the unit's card and its trail button") { "SELECTED UNIT" in screen.text() && "24h trail" in screen.text() }
        screen.tap("24h trail")
        screen.waitFor("the trail") { "LATEST OF 1 AUDITED FIXES" in screen.text() && "Hide trail" in screen.text() }
        screen.tap("Hide trail")
        screen.waitFor("the trail hidden") { "AUDITED FIXES" !in screen.text() && "24h trail" in screen.text() }
    }
}

package tt.push.app

import org.junit.Test

/** The fleet's units listed under the map, drawn by MultiAction (kind 0, SelectableList). */
class UnitListTest : AppAtStart() {
    @Test
    fun aListedUnitTappedShowsItsCardInPlaceOfTheList() {
        openFleetMap()
        screen.waitFor("the unit list") { "bob" in screen.text() && "Position current" in screen.text() && "SELECTED UNIT" !in screen.text() }
        screen.tap("bob")
        screen.waitFor("the unit's card") { "SELECTED UNIT" in screen.text() && "Position current" !in screen.text() }
    }
}

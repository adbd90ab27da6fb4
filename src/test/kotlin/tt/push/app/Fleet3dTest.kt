package tt.push.app

import org.junit.Test

/** The fleet map's "3D buildings" (ToggleSliderAction), from the app's start. */
class Fleet3dTest : AppAtStart() {
    private fun map() = mapLine(screen.activity.window.decorView).orEmpty()

    @Test
    fun threeDFromTheStreetMapOpensTheVectorMapTiltedAndAgainFlattensIt() {
        openFleetMap()
        // Picked on the street map, it first opens the vector map, tilted 20°.
        screen.tap("Map layers")
        screen.tap("3D buildings")
        screen.waitFor("the tilted vector map") { "tilt 20.0" in map() }
        screen.tap("Map layers")
        screen.waitFor("its angle") { "20° view angle" in screen.text() }
        screen.tap("3D buildings")
        screen.waitFor("the flat vector map") { "tilt 0.0" in map() }
    }
}

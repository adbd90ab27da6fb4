package tt.push.app

import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The weather map's attributions (MapAttributions.AttributionDialog): the map's OpenStreetMap label, the short menu, then every source with its terms, each opening its page. */
class WeatherAttributionsTest : AppAtStart() {
    @Test
    fun theWeatherMapNamesItsSourcesAndOpensTheirPages() {
        openWeather()
        screen.waitFor("the weather map") { "Radar frame 1/7" in screen.text() }
        check("Data terms" !in screen.text())
        // The map's own "© OpenStreetMap" label (OpenLinkAction kind 0) opens OpenStreetMap's copyright page.
        screen.tap("\u00a9 OpenStreetMap")
        screen.waitFor("the copyright page") {
            generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.dataString == "https://www.openstreetmap.org/copyright" }
        }
        screen.tapMenu("Map attributions")
        screen.waitFor("the short menu") { "Data formats used" in screen.text() && "Data terms" in screen.text() }
        check("RainViewer" !in screen.text())
        screen.tap("Formats, resources and terms")
        screen.waitFor("the sources") { "RainViewer\nWeather radar imagery and coverage" in screen.text() && "Data terms" !in screen.text() }
        screen.tap("Back")
        screen.waitFor("the short menu again") { "Data formats used" in screen.text() && "RainViewer" !in screen.text() }
        screen.tap("Formats, resources and terms")
        screen.waitFor("the sources") { "RainViewer\nWeather radar imagery and coverage" in screen.text() }
        screen.tap("RainViewer")
        screen.waitFor("RainViewer's page") {
            generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.dataString == "https://www.rainviewer.com/" }
        }
    }
}

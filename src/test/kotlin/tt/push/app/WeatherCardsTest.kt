/*
 * Opens the weather screen on the Miami Intl (KMIA) facility and checks its METAR and storm cards,
 * the weather map's layers and style, and the unit settings. The map is read through mapLine, a
 * text line from the map view that the tests search for the camera, the style, layer ids and tile
 * URLs. Backend weather data, whether a storm or the garbage mode, is set before openWeather, so
 * the first load already sees it.
 */
package tt.push.app

import org.junit.Test

/** The weather screen's METAR and storm cards for the org's facilities, from the app's start. */
class WeatherCardsTest : AppAtStart() {
    @Test
    fun theFacilitysMetarAndTheStormNearItShow() {
        // A wind of 50 m/s shows as 180 km/h (50 × 3.6), and motion of 5 m/s toward 315° shows as
        // moving NW at 18 km/h; 960 is the pressure in hPa.
        backend.weather.addStorm("Erin", "hurricane", 27.0, -78.0, 50.0, 960.0, 315.0, 5.0)
        openWeather()
        screen.waitFor("the METAR card") { "METAR KMIA" in screen.text() }
        screen.waitFor("the storm card") { "Hurricane Erin" in screen.text() }
        val text = screen.text()
        check("KMIA " in text && "QNH" in text) { text }
        check("180 km/h" in text && "960 hPa" in text && "Moving NW at 18 km/h" in text) { text }
    }

    @Test
    fun aWeatherServiceAnsweringGarbageShowsNoLiveWeather() {
        backend.weather.mode = "garbage"
        openWeather()
        screen.waitFor("the notice") { "No live weather for Miami Intl" in screen.text() }
        screen.waitFor("the map's notice") { "Forecast map unavailable" in screen.text() }
        // With garbage answers, neither the METAR card nor the weather map shows.
        check("METAR" !in screen.text() && "Weather map" !in screen.text())
    }

    @Test
    fun theWeatherMapsRadarFramesWindAndTemperatureShow() {
        openWeather()
        screen.waitFor("the radar's first frame") { "Radar frame 1/7" in screen.text() }
        screen.tap("Next frame")
        screen.waitFor("the radar's next frame") { "Radar frame 2/7" in screen.text() }
        fun map() = mapLine(screen.activity.window.decorView).orEmpty()
        check("push-weather-radar-layer-1 over push-weather-radar-source-1" in map()) { map() }
        // Play moves through the frames on its own, from 2/7 to 3/7, before Pause stops it.
        screen.tap("Play")
        screen.waitFor("the radar playing on") { "Radar frame 3/7" in screen.text() }
        screen.tap("Pause")
        screen.tap("Wind")
        // The arrow after the speed is one of eight directions.
        screen.waitFor("the wind at the facility") { Regex("Wind at KMIA: \\d+ km/h [→↘↓↙←↖↑↗]").containsMatchIn(screen.text()) }
        screen.tap("Temperature")
        screen.waitFor("the temperature at the facility") { "Temperature at KMIA: " in screen.text() }
        // The temperature layer replaces the radar: its tile URL is in the map line and no radar
        // id is left.
        check("/weather-tiles/temperature/0/{z}/{x}/{y}.png" in map() && "radar" !in map()) { map() }
    }

    @Test
    fun theBaseMapRowSwitchesTheWeatherMapToTheNaturalStyle() {
        openWeather()
        screen.waitFor("the weather map") { "Radar frame 1/7" in screen.text() }
        fun map() = mapLine(screen.activity.window.decorView).orEmpty()
        // The map starts on the liberty style, and the Base map row switches it to fiord, which
        // the screen calls Natural.
        screen.waitFor("the light style") { "styles/liberty" in map() }
        screen.tap("Settings")
        screen.tap("Base map")
        screen.waitFor("the natural style") { "styles/fiord" in map() && "Natural" in screen.text() }
        check("m/s" !in screen.text()) { screen.text() }
        screen.tap("Wind speed")
        // One tap on Wind speed moves the unit from km/h to m/s.
        screen.waitFor("the next wind unit") { "m/s" in screen.text() }
    }

    @Test
    fun theUnitRowsCycleTheUnitsAndTheWeatherScreenKeepsThemWhenOpenedAgain() {
        openWeather()
        screen.waitFor("the weather map") { "Radar frame 1/7" in screen.text() }
        screen.tap("Settings")
        screen.tap("Wind speed")
        // Two taps move the unit from km/h through m/s to mph.
        screen.tap("Wind speed")
        screen.waitFor("miles an hour") { "mph" in screen.text() }
        screen.tap("Time format")
        screen.waitFor("the 24-hour clock") { "24-hour" in screen.text() }
        // Key code 4 is Android's Back key, sent down and then up, which leaves for the home list;
        // opening Weather again shows which units were kept.
        screen.key(4, true); screen.key(4, false)
        screen.waitFor("the home list") { "Radar frame" !in screen.text() }
        screen.tap("Weather")
        screen.waitFor("the weather map again") { "Radar frame 1/7" in screen.text() }
        screen.tap("Wind")
        screen.waitFor("the wind in the kept unit") { Regex("Wind at KMIA: \\d+ mph").containsMatchIn(screen.text()) }
        // Past the last unit (knots) the row wraps back to the first.
        screen.tap("Settings")
        check("24-hour" in screen.text()) { screen.text() }
        // Starting from mph, the first tap gives knots and the second wraps back to km/h.
        screen.tap("Wind speed")
        screen.tap("Wind speed")
        screen.waitFor("km/h again") { Regex("Wind at KMIA: \\d+ km/h").containsMatchIn(screen.text()) }
    }

    @Test
    fun anotherFacilityPickedCentresTheWeatherMapOnIt() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addFacility(org, "airport", "Miami Intl", "KMIA", 25.79, -80.29)
        backend.addFacility(org, "airport", "Tampa Intl", "KTPA", 27.98, -82.53)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Weather" in screen.text() }
        screen.tap("Weather")
        fun map() = mapLine(screen.activity.window.decorView).orEmpty()
        // The map first centres on Miami, the first facility added, and picking Tampa moves the
        // camera and adds the KTPA label.
        screen.waitFor("the map on Miami") { "camera LatLng [latitude=25.79" in map() }
        screen.tap("Tampa Intl")
        screen.waitFor("the map on Tampa") { "camera LatLng [latitude=27.98" in map() && "KTPA" in map() }
    }
}

/*
 * Groups the chosen display units for temperature, wind, pressure and precipitation.
 */
package app.ui

data class WeatherDisplayUnits(
    val temperature: TemperatureUnit,
    val wind: SpeedUnit,
    val pressure: PressureUnit,
    val precipitation: LengthUnit,
)

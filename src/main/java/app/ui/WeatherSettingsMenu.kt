/*
 * Adds weather and map setting rows to a column. Each row shows its current value and calls its
 * callback when tapped. The function keeps no state of its own, so a row changes only when the
 * caller updates the value it passes in and Compose recomposes.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.camera.task.Concurrency
import app.compat.util.ModifierExt
import glyphs.windIcon
import layers.CloudLayers
import location.LocationFinder
import logging.LogSanitizer
import packing.OffsetPacker
import app.theme.ThemeColors
import tt.push.app.R

/**
 * Each callback takes no arguments, so the caller decides what the next value is. For example, it
 * picks which unit follows the current temperature unit.
 */
@Composable
fun ColumnScope.WeatherSettingsMenu(
    lightMap: Boolean,
    onLightMapChange: () -> Unit,
    threeD: Boolean,
    tilted: Boolean,
    onThreeDChange: () -> Unit,
    globe: Boolean,
    onGlobeChange: () -> Unit,
    theme: ThemeColors,
    unitSettings: WeatherDisplayUnits,
    onTemperatureUnit: () -> Unit,
    onWindUnit: () -> Unit,
    onPrecipitationUnit: () -> Unit,
    onPressureUnit: () -> Unit,
    use24Hour: Boolean,
    onToggleTimeFormat: () -> Unit,
    smoothAnimation: Boolean,
    onToggleAnimationStyle: () -> Unit,
) {
    SectionTitle("WEATHER SETTINGS")
    // The labels here are fixed English text, while the 3D rows below use string resources.
    SectionHeader(
        onClick = onLightMapChange,
        title = "Base map",
        value = if (lightMap) "Light" else "Natural",
        icon = CloudLayers.mapIcon(),
    )
    // The tilt and globe rows appear only when threeD is true. Otherwise tilted and globe are
    // ignored, and onThreeDChange and onGlobeChange cannot be reached from this menu.
    if (threeD) {
        SectionHeader(
            onClick = onThreeDChange,
            title = stringResource(R.string.map_three_d),
            value = stringResource(if (tilted) R.string.map_tilted else R.string.map_flat),
            icon = CloudLayers.mapIcon(),
        )
        SectionHeader(
            onClick = onGlobeChange,
            title = stringResource(R.string.map_globe),
            value = stringResource(if (globe) R.string.map_requested else R.string.map_off),
            icon = LocationFinder.globeIcon(),
        )
    }
    // The dividers split the rows into three groups: map, units, and display.
    Divider(color = theme.divider)
    SectionHeader(
        onClick = onTemperatureUnit,
        title = "Temperature",
        value = unitSettings.temperature.label,
        icon = ModifierExt.temperatureIcon(),
    )
    SectionHeader(
        onClick = onWindUnit,
        title = "Wind speed",
        value = unitSettings.wind.label,
        icon = windIcon(),
    )
    SectionHeader(
        onClick = onPrecipitationUnit,
        title = "Precipitation",
        value = unitSettings.precipitation.label,
        icon = Concurrency.precipitationIcon(),
    )
    SectionHeader(
        onClick = onPressureUnit,
        title = "Pressure",
        value = unitSettings.pressure.label,
        icon = OffsetPacker.pressureIcon(),
    )
    Divider(color = theme.divider)
    SectionHeader(
        onClick = onToggleTimeFormat,
        title = "Time format",
        value = if (use24Hour) "24-hour" else "12-hour",
        icon = LogSanitizer.timeFormatIcon(),
    )
    SectionHeader(
        onClick = onToggleAnimationStyle,
        title = "Animation",
        value = if (smoothAnimation) "Smooth" else "Fast",
        icon = LogSanitizer.animationIcon(),
    )
}

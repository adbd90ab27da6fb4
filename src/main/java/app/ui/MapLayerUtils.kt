package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import app.compose.compose
import app.theme.ThemeLocals
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import push.app.core.OrgFacility
import push.app.core.RadarInfo
import push.app.core.TropicalCyclone
import push.app.core.WeatherModelMap
import push.app.core.WeatherSatelliteInfo
import push.app.core.WeatherTileMap

/** What the weather map's layer menu asks of its sources (WeatherMapAvailable). */
object MapLayerUtils {
    /**
     * Whether [layer] has data: the satellite and radar their tiles and frames; a forecast layer its
     * forecast tiles (when [layers] names it, or names none) or values in the model map's frames.
     */
    fun hasLayerData(satelliteInfo: WeatherSatelliteInfo?, radarInfo: RadarInfo?, layers: List<String>?,
                     tileMap: WeatherTileMap?, modelMap: WeatherModelMap?, layer: MapLayer): Boolean = when (layer) {
        MapLayer.SATELLITE -> satelliteInfo != null && !satelliteInfo.tileUrlTemplate.isBlank()
        MapLayer.RADAR -> radarInfo != null && radarInfo.frames.isNotEmpty() && !radarInfo.tileUrlTemplate.isBlank()
        else -> {
            val name = if (layer == MapLayer.CLOUD) "clouds" else layer.name.lowercase()
            val tiled = tileMap != null && tileMap.frames.isNotEmpty() && !tileMap.tileUrlTemplate.isBlank() &&
                (layers == null || name in layers)
            tiled || modelMap?.frames?.any { frame -> layerValues(frame, layer).any { it != null } } == true
        }
    }

    /** A row of the layer menu: the layer's [icon], [title] over [subtitle]; a tap picks it (IconRowContent's variant 1). */
    @JvmStatic
    fun LayerIconRow(changed: Int, onClick: () -> Unit, title: String, subtitle: String, icon: ImageVector, composer: Composer) =
        composer.compose(changed) {
            SettingRow(title, subtitle, { Icon(icon, contentDescription = null, tint = ThemeLocals.colors.accent) }, onClick = onClick)
        }

    /**
     * A legend entry (DeferredComposable's kind 2, written from it; no screen shows it yet): a swatch of [color] (ARGB)
     * and [label], bold when [selected]; a tap hands [index] to [onSelect], then runs [onClick].
     */
    @JvmStatic
    fun LegendItem(color: Int, index: Int, label: String, selected: Boolean, onClick: () -> Unit, onSelect: functions.ValueCallback,
                   composer: Composer, changed: Int) = composer.compose(changed) {
        androidx.compose.foundation.layout.Row(androidx.compose.ui.Modifier.clickable { onSelect.invoke(index); onClick() }) {
            androidx.compose.foundation.layout.Box(androidx.compose.ui.Modifier.size(12.dp).background(androidx.compose.ui.graphics.Color(color)))
            androidx.compose.material3.Text(label, fontWeight = if (selected) androidx.compose.ui.text.font.FontWeight.Bold else null)
        }
    }

    /**
     * The storm watch's card of [cyclone] (StormInfoCard in a border of the storm's colour), storm
     * [index] of [total]: [onClick] steps to the next storm, [onDetails] opens the official advisory
     * (null: no link), [onDismiss] hides the cards. CycloneFunction redraws it with the same values.
     */
    @JvmStatic
    fun drawCycloneMarker(cyclone: TropicalCyclone, facility: OrgFacility, total: Int, index: Int, onClick: () -> Unit,
                          onDetails: (() -> Unit)?, onDismiss: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x43c1f0a5)
        c.compose(changed) {
            val color = stormColor(cyclone.category)
            Surface(
                modifier = modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = AppTheme.colors.card,
                border = BorderStroke(1.dp, color.copy(alpha = 0.5f)),
            ) {
                StormInfoCard(cyclone, onDetails, color, AppTheme.colors, total, index, onClick, onDismiss, facility).invoke()
            }
        }
        c.endRestartGroup()?.updateScope { next, _ ->
            CycloneFunction(cyclone, facility, total, index, onClick, onDetails, onDismiss, modifier, changed).invoke(next, 0)
        }
    }
}

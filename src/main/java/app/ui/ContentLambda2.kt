/*
 * Supplies composable content for several screens through one class whose integer kind picks which
 * body runs. These bodies are an off-grid radio card, a mini-app icon tile, a chip, several button
 * labels, a peer row, a titled section, a weather-warnings block and a mail header and body. Each
 * body casts the two captured context values and the three invoke arguments (scope, Composer,
 * change flags) to the types that kind expects. It then either skips its group or emits its nodes.
 * Layout nodes are built by hand with startReusableNode, createNode or useNode, a fixed run of
 * updateNode calls and a matching endNode, so every start must be closed in nesting order. The
 * only state shared between calls is the set of top-level ImageVector caches, which kind 1 fills
 * the first time it needs each icon.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DirectionsBoat
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import base.OffsetPacker
import services.LocationFinder
import weather.CloudLayers
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip
import app.compose.compose
import app.compose.composeValue
import app.compose.setKeyHash
import app.compose.updateNode
import app.dispatch2.AppHub
import androidx.compose.foundation.layout.BoxScope as BadgedBoxScope
import androidx.compose.foundation.layout.RowScope as ButtonScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import offgrid.DiscoveredPeer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State as ReadableState
import androidx.compose.runtime.MutableState as SnapshotState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import app.theme.ThemeColors
import tt.push.app.R
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferMyFare
import push.app.core.DispatchRouteRecord
import push.app.core.EsimAssignment
import push.app.core.MailMessage
import push.app.core.MiniApp
import push.app.core.Org
import push.app.core.TaxiDriverPlan
import push.app.core.WeatherAlert
import push.app.core.WeatherAlerts
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder as ImageVectorBuilder
import androidx.compose.ui.graphics.vector.PathNode.MoveTo as PathMoveTo
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.PathNode.RelativeHorizontalTo as PathRelativeHorizontal
import androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo as PathRelativeVertical
import java.util.ArrayList
import java.util.Locale

/**
 * Composable content lambda taking (scope, Composer, flags) and returning Unit. kind chooses the
 * body, and ctx0 and ctx1 carry the values that body reads. The pairing of kind with context types
 * is not checked when the object is built. A mismatched pair fails with ClassCastException at the
 * first cast inside invoke, which happens during composition, not at construction.
 */
class ContentLambda2(
    val kind: Int,
    val ctx0: Any?,
    val ctx1: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Shortcut for the app-tile body. Note the swap: the app goes into ctx0 and the colors into
     * ctx1, which is the order kind 1 casts them back in.
     */
    constructor(colors: ThemeColors, app: MiniApp) : this(1, app, colors)

    /**
     * Kinds 0 to 10 each have their own body, and every other value falls through to the mail
     * view. Whichever branch runs, the result is Unit. p1 is the receiver scope, p2 the Composer
     * and p3 the change-flag int that Compose passes to the lambda.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        // Off-grid radio card inside a lazy list item. ctx0 is the tap action and ctx1 the theme
        // colors. The item scope is cast but not used.
        0 -> {
            val onSelect = ctx0 as () -> Unit
            val colors = ctx1 as ThemeColors
            val cardScope = p1 as LazyItemScope
            val card = p2 as Composer
            val cardFlags = p3 as Int
            // The flags are masked with 0x11 before the equality test, because infix 'and' binds
            // tighter than '=='. With flags 0x10 the masked value is 16, so if the composer is
            // skipping the whole card is left as it was. With 0x11 or 0x00 the card is emitted
            // again.
            if (cardFlags and 0x11 == 16 && card.skipping) {
                card.skipToGroupEnd()
            } else {
                // The whole card is the tap target: a tap anywhere in the column calls onSelect.
                // The 4 dp vertical padding keeps neighbouring cards apart, and there is no
                // horizontal padding.
                val itemModifier = Modifier.clickable(onClick = onSelect).padding(horizontal = 0.0f.dp, vertical = 4f.dp)
                val centerHorizontally = Alignment.CenterHorizontally
                // Top arrangement with horizontal centering, so the tile, spacer and title stack
                // and line up on the card's centre line.
                val columnPolicy = card.composeValue { columnMeasurePolicy(Arrangement.Top, centerHorizontally) }
                // Emits a layout node: measure policy, locals, key hash, then modifier.
                val keyHash = card.compoundKeyHash
                val locals = card.currentCompositionLocalMap
                val materialized = card.materialize(itemModifier)
                val nodeFactory = ComposeUiNode.Constructor
                // A new node is created only while the composer is inserting, meaning the first
                // time or after the group's content changed. On recomposition the existing node is
                // reused, which keeps its state.
                card.startReusableNode()
                if (card.inserting) {
                    card.createNode(nodeFactory)
                } else {
                    card.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                updateNode(setMeasurePolicy, columnPolicy, card)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                updateNode(setLocals, locals, card)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only for a new node, or when the value remembered in
                // this slot no longer matches the current compound key hash. An unchanged node
                // therefore does no extra write.
                if (card.inserting || card.rememberedValue() != keyHash) {
                    setKeyHash(keyHash, card, keyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                updateNode(setModifier, materialized, card)
                // 58 dp square tile, filled with the accent colour at 16% opacity and given 16 dp
                // rounded corners. Kind 1 uses the same values, so the radio card and the app
                // tiles look alike.
                val tileModifier = Modifier.size(58f.dp).background(
                    colors.accent.copy(alpha = 0.16f),
                    RoundedCornerShape(16f.dp)
                )
                // Box policy that centers its single child, the 28 dp icon, inside the 58 dp tile,
                // which leaves 15 dp on each side.
                val tilePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val tileKeyHash = card.compoundKeyHash
                val tileLocals = card.currentCompositionLocalMap
                val tileMaterialized = card.materialize(tileModifier)
                card.startReusableNode()
                if (card.inserting) {
                    card.createNode(nodeFactory)
                } else {
                    card.useNode()
                }
                updateNode(setMeasurePolicy, tilePolicy, card)
                updateNode(setLocals, tileLocals, card)
                if (card.inserting || card.rememberedValue() != tileKeyHash) {
                    setKeyHash(tileKeyHash, card, tileKeyHash, setKeyHash)
                }
                updateNode(setModifier, tileMaterialized, card)
                // The radio icon has no content description, so it is treated as decoration next
                // to the visible title.
                card.compose(0) { Icon(Icons.Filled.Radio, null, Modifier.size(28f.dp)) }
                // Closes the tile box opened above. The spacer and title that follow are therefore
                // children of the column, not of the tile.
                card.endNode()
                card.compose(0) { Spacer(Modifier.height(7f.dp)) }
                val titleColor = colors.textPrimary
                val titleStyle = AppStyles.statusLine
                // The title can wrap to two lines, centered, and uses the shared status-line style
                // with the theme's primary text colour.
                card.compose(0) { Text(
                    "Off-grid radio", color = titleColor, textAlign = TextAlign.Center, maxLines = 2, style = titleStyle
                ) }
                // Closes the outer column node. It is paired with the first startReusableNode of
                // this branch, so removing either one breaks the nesting of the whole list item.
                card.endNode()
            }
            Unit
        }
        // App-launcher tile. It draws the 58 dp accent box and puts inside it an icon chosen from
        // the app's id, or failing that from its name. The badge scope in p1 is cast but not used.
        1 -> {
            val colors = ctx1 as ThemeColors
            val app = ctx0 as MiniApp
            val tileScope = p1 as BadgedBoxScope
            val tile = p2 as Composer
            val tileFlags = p3 as Int
            // Same skip test as kind 0. Masked flags of 16 while the composer is skipping leave
            // the tile untouched.
            if (tileFlags and 0x11 == 16 && tile.skipping) {
                tile.skipToGroupEnd()
            } else {
                // Tile styling is copied from kind 0, so a change to one tile's size, colour or
                // corner radius needs the same change in the other to keep them matching.
                val tileModifier = Modifier.size(58f.dp).background(
                    colors.accent.copy(alpha = 0.16f),
                    RoundedCornerShape(16f.dp)
                )
                val tilePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val keyHash = tile.compoundKeyHash
                val locals = tile.currentCompositionLocalMap
                val materialized = tile.materialize(tileModifier)
                val nodeFactory = ComposeUiNode.Constructor
                tile.startReusableNode()
                if (tile.inserting) {
                    tile.createNode(nodeFactory)
                } else {
                    tile.useNode()
                }
                updateNode(ComposeUiNode.SetMeasurePolicy, tilePolicy, tile)
                updateNode(ComposeUiNode.SetResolvedCompositionLocals, locals, tile)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (tile.inserting || tile.rememberedValue() != keyHash) {
                    setKeyHash(keyHash, tile, keyHash, setKeyHash)
                }
                updateNode(ComposeUiNode.SetModifier, materialized, tile)
                // Known app ids get a fixed icon; anything else is matched on its name.
                val icon: ImageVector = when {
                    // Exact id checks run top to bottom and the first match wins. Several ids
                    // deliberately share one icon: driver, taxi and taxi-rides all get the car,
                    // and secure-runs and fleet-loads both get the truck.
                    app.id == "mail" -> Icons.Filled.Mail
                    app.id == "phone" -> Icons.Filled.Phone
                    app.id == "esim" -> Icons.Filled.SimCard
                    app.id == "aviation" -> Icons.Filled.Flight
                    app.id == "marine" -> Icons.Filled.DirectionsBoat
                    app.id == "weather" -> Icons.Filled.Cloud
                    app.id == "shifts" -> Icons.Filled.Schedule
                    app.id == "jobs" -> Icons.Filled.Work
                    app.id == "driver" -> Icons.Filled.DirectionsCar
                    app.id == "taxi" -> Icons.Filled.DirectionsCar
                    app.id == "taxi-rides" -> Icons.Filled.DirectionsCar
                    app.id == "taxi-groups" -> Icons.Filled.Groups
                    // The receipt icon is built only on the first taxi-fares tile, stored in
                    // receiptIcon, and returned directly every time after that.
                    app.id == "taxi-fares" -> receiptIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Receipt", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        // Three 12-unit-wide, 2-unit-tall bars inside the 24×24 viewport. This one
                        // covers y 15 to 17, the next y 11 to 13 and the last y 7 to 9.
                        path.moveTo(18f, 17f)
                        path.lineTo(6f, 17f)
                        path.verticalLineToRelative(-2f)
                        path.horizontalLineToRelative(12f)
                        path.verticalLineToRelative(2f)
                        path.close()
                        path.moveTo(18f, 13f)
                        path.lineTo(6f, 13f)
                        path.verticalLineToRelative(-2f)
                        path.horizontalLineToRelative(12f)
                        path.verticalLineToRelative(2f)
                        path.close()
                        path.moveTo(18f, 9f)
                        path.lineTo(6f, 9f)
                        path.lineTo(6f, 7f)
                        path.horizontalLineToRelative(12f)
                        path.verticalLineToRelative(2f)
                        path.close()
                        // Outer outline with zig-zag edges: each lineToRelative(1.5, -1.5)
                        // followed by an absolute lineTo traces one 1.5-unit tooth. This repeats
                        // from x 3 to x 21 along the bottom, then back along the top from x 21 to
                        // x 3.
                        path.moveTo(3f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(6f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(9f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(12f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(15f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(18f, 22f)
                        path.lineToRelative(1.5f, -1.5f)
                        path.lineTo(21f, 22f)
                        path.lineTo(21f, 2f)
                        path.lineToRelative(-1.5f, 1.5f)
                        path.lineTo(18f, 2f)
                        path.lineToRelative(-1.5f, 1.5f)
                        path.lineTo(15f, 2f)
                        path.lineToRelative(-1.5f, 1.5f)
                        path.lineTo(12f, 2f)
                        path.lineToRelative(-1.5f, 1.5f)
                        path.lineTo(9f, 2f)
                        path.lineTo(7.5f, 3.5f)
                        path.lineTo(6f, 2f)
                        path.lineTo(4.5f, 3.5f)
                        path.lineTo(3f, 2f)
                        path.verticalLineToRelative(20f)
                        path.close()
                        // The whole outline is one path filled with opaque black. Icon tints it
                        // when drawing, so the stored colour does not decide what the user sees.
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        // build() gives the finished vector, and also() stores it in the cache
                        // before it is returned to the when expression.
                        builder.build().also { receiptIcon = it }
                    }
                    // The link icon follows the same build-once pattern: the first taxi-links tile
                    // builds it and stores it in linkIcon.
                    app.id == "taxi-links" -> linkIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Link", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder().moveTo(3.9f, 12f)
                        // Left link half: a rounded end of radius about 3.1 units around x 7, with
                        // horizontal runs of 4 units toward the centre. The mirrored segment
                        // further down draws the right half.
                        path.curveToRelative(0f, -1.71f, 1.39f, -3.1f, 3.1f, -3.1f)
                        path.horizontalLineToRelative(4f)
                        path.lineTo(11f, 7f)
                        path.lineTo(7f, 7f)
                        path.curveToRelative(-2.76f, 0f, -5f, 2.24f, -5f, 5f)
                        path.reflectiveCurveToRelative(2.24f, 5f, 5f, 5f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(-1.9f)
                        path.lineTo(7f, 15.1f)
                        path.curveToRelative(-1.71f, 0f, -3.1f, -1.39f, -3.1f, -3.1f)
                        path.close()
                        // Middle bar from x 8 to x 16 and y 11 to 13. It joins the two link halves
                        // visually without touching either.
                        path.moveTo(8f, 13f)
                        path.horizontalLineToRelative(8f)
                        path.verticalLineToRelative(-2f)
                        path.lineTo(8f, 11f)
                        path.verticalLineToRelative(2f)
                        path.close()
                        path.moveTo(17f, 7f)
                        path.horizontalLineToRelative(-4f)
                        path.verticalLineToRelative(1.9f)
                        path.horizontalLineToRelative(4f)
                        path.curveToRelative(1.71f, 0f, 3.1f, 1.39f, 3.1f, 3.1f)
                        path.reflectiveCurveToRelative(-1.39f, 3.1f, -3.1f, 3.1f)
                        path.horizontalLineToRelative(-4f)
                        path.lineTo(13f, 17f)
                        path.horizontalLineToRelative(4f)
                        path.curveToRelative(2.76f, 0f, 5f, -2.24f, 5f, -5f)
                        path.reflectiveCurveToRelative(-2.24f, -5f, -5f, -5f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { linkIcon = it }
                    }
                    // Calendar-with-check icon, built once for taxi-bookings tiles and then kept
                    // in eventAvailableIcon.
                    app.id == "taxi-bookings" -> eventAvailableIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.EventAvailable", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        // The check mark is drawn first as a closed polygon. The calendar frame,
                        // with its two binding tabs at x 6–8 and x 16–18, and its inner window
                        // follow as further subpaths of the same path.
                        val path = PathBuilder().moveTo(16.53f, 11.06f).lineTo(15.47f, 10f)
                        path.lineToRelative(-4.88f, 4.88f)
                        path.lineToRelative(-2.12f, -2.12f)
                        path.lineToRelative(-1.06f, 1.06f)
                        path.lineTo(10.59f, 17f)
                        path.lineToRelative(5.94f, -5.94f)
                        path.close()
                        path.moveTo(19f, 3f)
                        path.horizontalLineToRelative(-1f)
                        path.lineTo(18f, 1f)
                        path.horizontalLineToRelative(-2f)
                        path.verticalLineToRelative(2f)
                        path.lineTo(8f, 3f)
                        path.lineTo(8f, 1f)
                        path.lineTo(6f, 1f)
                        path.verticalLineToRelative(2f)
                        path.lineTo(5f, 3f)
                        path.curveToRelative(-1.11f, 0f, -1.99f, 0.9f, -1.99f, 2f)
                        path.lineTo(3f, 19f)
                        path.curveToRelative(0f, 1.1f, 0.89f, 2f, 2f, 2f)
                        path.horizontalLineToRelative(14f)
                        path.curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                        path.lineTo(21f, 5f)
                        path.curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                        // close() returns the builder, so the inner window's start point is
                        // chained straight onto it. The window runs from y 8 to y 19 between x 5
                        // and x 19.
                        path.close().moveTo(19f, 19f).lineTo(5f, 19f)
                        path.lineTo(5f, 8f)
                        path.horizontalLineToRelative(14f)
                        path.verticalLineToRelative(11f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { eventAvailableIcon = it }
                    }
                    app.id == "secure-runs" -> Icons.Filled.LocalShipping
                    app.id == "secure-custody" -> Icons.Filled.Lock
                    // Six-armed star for ems-calls, built once into emergencyIcon.
                    app.id == "ems-calls" -> emergencyIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Emergency", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        // The outline is drawn only with relative moves. Each 4.79 by 2.77 step is
                        // one slanted arm edge and each 4-unit run is an arm's flat end, starting
                        // from (20.79, 9.23) and closing back there.
                        path.moveTo(20.79f, 9.23f)
                        path.lineToRelative(-2f, -3.46f)
                        path.lineToRelative(-4.79f, 2.77f)
                        path.lineToRelative(0f, -5.54f)
                        path.lineToRelative(-4f, 0f)
                        path.lineToRelative(0f, 5.54f)
                        path.lineToRelative(-4.79f, -2.77f)
                        path.lineToRelative(-2f, 3.46f)
                        path.lineToRelative(4.79f, 2.77f)
                        path.lineToRelative(-4.79f, 2.77f)
                        path.lineToRelative(2f, 3.46f)
                        path.lineToRelative(4.79f, -2.77f)
                        path.lineToRelative(0f, 5.54f)
                        path.lineToRelative(4f, 0f)
                        path.lineToRelative(0f, -5.54f)
                        path.lineToRelative(4.79f, 2.77f)
                        path.lineToRelative(2f, -3.46f)
                        path.lineToRelative(-4.79f, -2.77f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { emergencyIcon = it }
                    }
                    // Rounded square with a cross cut out, built once for ems-units into
                    // localHospitalIcon.
                    app.id == "ems-units" -> localHospitalIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.LocalHospital", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder().moveTo(19f, 3f).lineTo(5f, 3f)
                        path.curveToRelative(-1.1f, 0f, -1.99f, 0.9f, -1.99f, 2f)
                        path.lineTo(3f, 19f)
                        path.curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
                        path.horizontalLineToRelative(14f)
                        path.curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                        path.lineTo(21f, 5f)
                        path.curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                        path.close()
                        // The cross is traced inside the square as a second subpath. Arms are 4
                        // units wide and reach x 6 to 18 and y 6 to 18, with the centre at (12,
                        // 12).
                        path.moveTo(18f, 14f)
                        path.horizontalLineToRelative(-4f)
                        path.verticalLineToRelative(4f)
                        path.horizontalLineToRelative(-4f)
                        path.verticalLineToRelative(-4f)
                        path.lineTo(6f, 14f)
                        path.verticalLineToRelative(-4f)
                        path.horizontalLineToRelative(4f)
                        path.lineTo(10f, 6f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { localHospitalIcon = it }
                    }
                    app.id == "fleet-loads" -> Icons.Filled.LocalShipping
                    // Stopwatch icon for fleet-duty, built once into timerIcon. It is assembled
                    // from two separate paths added to the same builder.
                    app.id == "fleet-duty" -> timerIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Timer", 24f.dp, 24f.dp, 24f, 24f)
                        val black = Color.Black
                        val fill = SolidColor(black)
                        val nodes = ArrayList<PathNode>(32)
                        // The button on top is made from raw PathNode values: start at (9, 1), go
                        // right 6 and down 2, then left 6, which gives a rectangle from x 9 to 15
                        // and y 1 to 3.
                        nodes.add(PathMoveTo(9f, 1f))
                        nodes.add(PathRelativeHorizontal(6f))
                        nodes.add(PathRelativeVertical(2f))
                        nodes.add(PathRelativeHorizontal(-6f))
                        nodes.add(PathNode.Close)
                        builder.addPath(nodes, fill = fill, fillAlpha = 1f)
                        // A second fill object with the same black colour is made for the dial
                        // path. Each addPath call is given its own fill.
                        val dialFill = SolidColor(black)
                        val path = PathBuilder()
                        path.moveTo(19.03f, 7.39f)
                        path.lineToRelative(1.42f, -1.42f)
                        path.curveToRelative(-0.43f, -0.51f, -0.9f, -0.99f, -1.41f, -1.41f)
                        path.lineToRelative(-1.42f, 1.42f)
                        // The dial circle has radius 9 around (12, 13). The short segments before
                        // it draw the small crown at the top right, from about (19.03, 7.39)
                        // upward.
                        path.curveTo(16.07f, 4.74f, 14.12f, 4f, 12f, 4f)
                        path.curveToRelative(-4.97f, 0f, -9f, 4.03f, -9f, 9f)
                        path.curveToRelative(0f, 4.97f, 4.02f, 9f, 9f, 9f)
                        path.reflectiveCurveToRelative(9f, -4.03f, 9f, -9f)
                        path.curveTo(21f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f)
                        path.close()
                        // The hand is a 2-unit-wide bar from y 8 to y 14 at x 11 to 13, drawn as
                        // its own closed subpath.
                        path.moveTo(13f, 14f)
                        path.horizontalLineToRelative(-2f)
                        path.verticalLineTo(8f)
                        path.horizontalLineToRelative(2f)
                        path.verticalLineTo(14f)
                        path.close()
                        builder.addPath(path.nodes, fill = dialFill, fillAlpha = 1f)
                        builder.build().also { timerIcon = it }
                    }
                    // Map pin over a base line, built once for crossings into pinDropIcon.
                    app.id == "crossings" -> pinDropIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.PinDrop", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder().moveTo(18f, 8f)
                        path.curveToRelative(0f, -3.31f, -2.69f, -6f, -6f, -6f)
                        path.reflectiveCurveTo(6f, 4.69f, 6f, 8f)
                        path.curveToRelative(0f, 4.5f, 6f, 11f, 6f, 11f)
                        path.reflectiveCurveToRelative(6f, -6.5f, 6f, -11f)
                        path.close()
                        path.moveTo(10f, 8f)
                        path.curveToRelative(0f, -1.1f, 0.9f, -2f, 2f, -2f)
                        path.reflectiveCurveToRelative(2f, 0.9f, 2f, 2f)
                        path.reflectiveCurveToRelative(-0.89f, 2f, -2f, 2f)
                        path.curveToRelative(-1.1f, 0f, -2f, -0.9f, -2f, -2f)
                        path.close()
                        // Base bar under the pin, from x 5 to 19 and y 20 to 22.
                        path.moveTo(5f, 20f)
                        path.verticalLineToRelative(2f)
                        path.horizontalLineToRelative(14f)
                        path.verticalLineToRelative(-2f)
                        path.lineTo(5f, 20f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { pinDropIcon = it }
                    }
                    // Reached only when no id matched. The name is lowercased with Locale.ROOT so
                    // that matching does not depend on the device language, and every search term
                    // is already lowercase. Each test lowercases the name again, and the first
                    // test that succeeds decides the icon.
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("mail", false) || it.contains("inbox", false)
                    } -> Icons.Filled.Mail
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("phone", false) || it.contains("call", false) || it.contains("dial", false)
                    } -> Icons.Filled.Phone
                    // Order decides mixed names. 'Shift report' contains 'report', so it gets the
                    // document icon here before the schedule test is reached. 'Call log' is caught
                    // by the phone test above, before 'log' is checked.
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("form", false) || it.contains("report", false) || it.contains("log", false)
                    } -> Icons.Filled.Description
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("shift", false) || it.contains("rota", false) || it.contains("schedule", false)
                    } -> Icons.Filled.Schedule
                    // 'Route status' matches 'route' here, so it gets the map icon and never
                    // reaches the status/alert test below.
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("map", false) || it.contains("route", false) || it.contains("track", false)
                    } -> Icons.Filled.Map
                    // Last name-based test. A name that fails all six tests falls to the generic
                    // widgets icon.
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("status", false) || it.contains("alert", false)
                    } -> Icons.Filled.NotificationsActive
                    else -> widgetsIcon ?: run {
                        // Four-tile widgets icon used for every app that matched nothing else. It
                        // is built once and then reused from widgetsIcon.
                        val builder = ImageVectorBuilder("Filled.Widgets", 24f.dp, 24f.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        path.moveTo(13f, 13f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        path.verticalLineToRelative(-8f)
                        path.horizontalLineToRelative(-8f)
                        path.close()
                        path.moveTo(3f, 21f)
                        path.horizontalLineToRelative(8f)
                        path.verticalLineToRelative(-8f)
                        path.lineTo(3f, 13f)
                        path.verticalLineToRelative(8f)
                        path.close()
                        path.moveTo(3f, 3f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        // The top-left square is finished in a single chain, since lineTo and
                        // close each return the builder.
                        path.lineTo(11f, 3f).lineTo(3f, 3f).close()
                        // The rotated square at the top right is a diamond centred near (16.66,
                        // 7.34), with corners about 5.66 units from the centre.
                        path.moveTo(16.66f, 1.69f)
                        path.lineTo(11f, 7.34f)
                        path.lineTo(16.66f, 13f)
                        path.lineToRelative(5.66f, -5.66f)
                        path.lineToRelative(-5.66f, -5.65f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill, fillAlpha = 1f)
                        builder.build().also { widgetsIcon = it }
                    }
                }
                // The chosen icon is drawn at 28 dp without a content description, centred by the
                // box policy.
                tile.compose(0) { Icon(icon, null, Modifier.size(28f.dp)) }
                // Closes the tile box. This branch opens exactly one node, so this is its only
                // endNode.
                tile.endNode()
            }
            Unit
        }
        // Chip content in a row: a small icon, a gap and the app name. ctx0 is the icon and ctx1
        // the name.
        2 -> {
            val icon = ctx0 as ImageVector
            val appName = ctx1 as String
            val chipScope = p1 as ButtonScope
            val chip = p2 as Composer
            val chipFlags = p3 as Int
            if (chipFlags and 0x11 == 16 && chip.skipping) {
                chip.skipToGroupEnd()
            } else {
                // A 16 dp icon, then a 5 dp gap, then the name kept to one line so the chip's
                // height stays fixed even for long names.
                chip.compose(0) { Icon(icon, null, Modifier.size(16f.dp)) }
                chip.compose(0) { Spacer(Modifier.width(5f.dp)) }
                chip.compose(0) { Text(
                    appName, maxLines = 1
                ) }
            }
            Unit
        }
        // Button label for an eSIM entry that flips between archive and restore. It reads only
        // archivedAt from the captured assignment.
        3 -> {
            val esim = ctx0 as EsimAssignment
            val colors = ctx1 as ThemeColors
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // A null archivedAt means the assignment is active, so the button offers to
                // archive it. Any non-null timestamp offers restore. Both strings come from
                // resources and so follow the device language.
                composer.compose(0) { Text(
                    stringResource( if (esim.archivedAt == null) R.string.esim_archive else R.string.esim_restore ), color = colors.textSecondary
                ) }
            }
            Unit
        }
        // Action label for a dispatch offer. ctx1 is a snapshot state holding a Boolean busy flag,
        // and reading it here means the label is composed again whenever the flag changes.
        4 -> {
            val offer = ctx0 as DispatchOffer
            val state: ReadableState<*> = ctx1 as SnapshotState<*>
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The busy flag wins over everything else. While it is true the label is
                // 'Working…', whatever the fare. Otherwise a fare mode other than 'negotiated'
                // gives 'Take job'.
                val label = if (state.value as Boolean) {
                    "Working…"
                } else if (offer.fare.mode != "negotiated") {
                    "Take job"
                } else {
                    // For negotiated fares the driver's own fare decides the label. 'countered'
                    // gives 'Accept counter' and 'quoted' gives 'Update quote'. A null fare or any
                    // other state gives 'Send quote'.
                    val fare: DispatchOfferMyFare? = offer.myFare
                    if (fare?.state == "countered") {
                        "Accept counter"
                    } else {
                        val latestFare: DispatchOfferMyFare? = offer.myFare
                        if (latestFare?.state == "quoted") "Update quote" else "Send quote"
                    }
                }
                // The colour is read from the theme through the composer, not captured, so this
                // label follows theme changes without the lambda being rebuilt.
                composer.compose(0) { Text(
                    label, color = ThemeColors.current(composer).accent
                ) }
            }
            Unit
        }
        // Button label for moving a dispatch route to its next status. ctx0 is the target status
        // string and ctx1 the route record.
        5 -> {
            val nextStatus = ctx0 as String
            val route = ctx1 as DispatchRouteRecord
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Taxi rides get ride-specific verbs; other routes use the org's own label.
                val isTaxiRide = route.taxiRide
                // The current org only supplies the job noun. Its dispatch mode is passed through
                // with a safe call, so when there is no org null is handed to jobNouns.
                val org: Org? = AppHub.currentOrg()
                // The noun string is resolved on every pass, even for taxi rides, whose labels
                // never use it.
                val orgShort = composer.composeValue { stringResource(OrgHelper.jobNouns(org?.dispatchMode).nouns) }
                // Taxi tests come first. For a taxi ride each of the five known statuses has its
                // own wording, and any other status falls through to 'Update'. For other routes
                // 'accepted' gives 'Accept ' followed by the org noun, and an unknown status also
                // gives 'Update'.
                val label = when {
                    isTaxiRide && nextStatus == "accepted" -> "Accept ride"
                    isTaxiRide && nextStatus == "en_route" -> "Drive to pickup"
                    isTaxiRide && nextStatus == "arrived" -> "I've arrived"
                    isTaxiRide && nextStatus == "in_progress" -> "Start ride"
                    isTaxiRide && nextStatus == "completed" -> "Complete ride"
                    nextStatus == "en_route" -> "Start route"
                    nextStatus == "arrived" -> "Mark arrived"
                    nextStatus == "in_progress" -> "Start work"
                    nextStatus == "accepted" -> "Accept " + orgShort
                    nextStatus == "completed" -> "Complete " + orgShort
                    else -> "Update"
                }
                composer.compose(0) { Text(
                    label
                ) }
            }
            Unit
        }
        // Save-button label. ctx0 is the normal text and ctx1 a Boolean snapshot state that is
        // true while saving is in progress.
        6 -> {
            val label = ctx0 as String
            val state: ReadableState<*> = ctx1 as SnapshotState<*>
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The label shows 'Saving…' while the flag is true and the captured text
                // otherwise. Because the state is read here, flipping the flag recomposes just
                // this label.
                composer.compose(0) { Text(
                    if (state.value as Boolean) "Saving…" else label
                ) }
            }
            Unit
        }
        // Subscribe label for a taxi driver plan. ctx1 formats a price in cents into display text.
        7 -> {
            val plan = ctx0 as TaxiDriverPlan
            val formatPrice = ctx1 as (Any?) -> Any?
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // A price of exactly 0 cents shows 'Start — free'. Any other value is formatted
                // and followed by '/month'; for example, if the formatter returns '9.99' for 999
                // cents, the label reads 'Start — 9.99/month'.
                composer.compose(0) { Text(
                    if (plan.priceCents == 0) "Start — free" else "Start — " + formatPrice.invoke(plan.priceCents) + "/month", fontWeight = FontWeight.Bold
                ) }
            }
            Unit
        }
        // Row content for a discovered peer: its name, which fills the space, then a 'Connect'
        // label in the accent colour.
        8 -> {
            val peer = ctx0 as DiscoveredPeer
            val colors = ctx1 as ThemeColors
            val scope = p1 as ButtonScope
            val composer = p2 as Composer
            // Unlike the other kinds, this one also tracks the row scope, because Modifier.weight
            // is read from it below.
            var dirty = p3 as Int
            // When bits 0x2 and 0x4 carry no answer yet, the composer is asked whether the scope
            // changed. The result is recorded as 4 for changed or 2 for unchanged.
            if (dirty and 6 == 0) {
                dirty = dirty or if (composer.changed(scope)) 4 else 2
            }
            // Flags 0x10 with an unchanged scope become 0x12, and masked with 0x13 that gives 18,
            // so the row can skip. A changed scope gives 0x14, which masks to 0x10, so the row is
            // emitted again.
            if (dirty and 0x13 == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Weight 1 inside the row makes the name take all the width left after 'Connect'
                // has been measured, which pushes 'Connect' to the far end.
                composer.compose(0) { Text(
                    peer.displayName, with(scope) { Modifier.weight(1f) }
                ) }
                composer.compose(0) { Text(
                    "Connect", color = colors.accent
                ) }
            }
            Unit
        }
        // Titled section in a padded column. ctx0 is the title and ctx1 the composable body placed
        // beneath it.
        9 -> {
            val title = ctx0 as String
            val children = ctx1 as ComposableLambda
            val column = p1 as ColumnScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val modifier = Modifier.padding(14f.dp)
                // The variable named alignment holds the column measure policy, with top
                // arrangement and start alignment.
                val alignment = composer.composeValue { columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
                // density holds the compound key hash, which is used below the same way keyHash is
                // in the other branches.
                val density = composer.compoundKeyHash
                val composedModifier = composer.currentCompositionLocalMap
                val rawModifier = composer.materialize(modifier)
                val node = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(node)
                } else {
                    composer.useNode()
                }
                updateNode(ComposeUiNode.SetMeasurePolicy, alignment, composer)
                updateNode(ComposeUiNode.SetResolvedCompositionLocals, composedModifier, composer)
                val setDensity = ComposeUiNode.SetCompositeKeyHash
                // Same guard as the other nodes: the key hash is written only for a new node or
                // when the remembered value differs.
                if (composer.inserting || composer.rememberedValue() != density) {
                    setKeyHash(density, composer, density, setDensity)
                }
                updateNode(ComposeUiNode.SetModifier, rawModifier, composer)
                // The title is uppercased with Locale.ROOT, so the result does not change with the
                // device language. It is shown at 11 sp bold in the theme's secondary text colour.
                composer.compose(0) { Text(
                    title.uppercase(Locale.ROOT), color = ThemeColors.current(composer).textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold
                ) }
                composer.compose(0) { Spacer(Modifier.height(8f.dp)) }
                // The section body runs with flags 0 inside the still-open column, so anything it
                // emits becomes a child of this column. It must run before endNode.
                children.invoke(composer, 0)
                // Closes the padded column, after the title, the spacer and whatever the body
                // emitted.
                composer.endNode()
            }
            Unit
        }
        // Weather-warnings block inside a column. ctx0 is a nullable WeatherAlerts and ctx1 the
        // theme colors.
        10 -> {
            val alerts = ctx0 as WeatherAlerts?
            val colors = ctx1 as ThemeColors
            val column = p1 as ColumnScope
            val composer = p2 as Composer
            // Read before the skip check. It is shared by the notice row and by every alert row
            // below.
            val centerVertically = Alignment.CenterVertically
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The section heading is drawn first in every non-skipped case, followed by a 6 dp
                // gap.
                WeatherSections.title("Warnings", composer, 6)
                composer.compose(0) { Spacer(Modifier.height(6f.dp)) }
                // Three mutually exclusive states: no alerts object or not available, available
                // but empty, or one or more alerts. Each is wrapped in a replace group with its
                // own key, so switching between states replaces that part of the tree instead of
                // matching unrelated nodes.
                if (alerts == null || !alerts.available) {
                    composer.startReplaceGroup(1816027395)
                    // Unknown availability is stated as such, never as "no active warnings".
                    val rowPolicy = composer.composeValue { rowMeasurePolicy(Arrangement.Start, centerVertically) }
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(Modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updateNode(ComposeUiNode.SetMeasurePolicy, rowPolicy, composer)
                    updateNode(ComposeUiNode.SetResolvedCompositionLocals, locals, composer)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        setKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    updateNode(ComposeUiNode.SetModifier, materialized, composer)
                    val noticeIcon = Icons.Filled.Info
                    val tint = colors.textSecondary
                    // A 16 dp info icon in secondary colour, then an 8 dp gap, then the notice
                    // text, all inside the one row node opened above.
                    composer.compose(0) { Icon(noticeIcon, null, Modifier.size(16f.dp), tint) }
                    composer.compose(0) { Spacer(Modifier.width(8f.dp)) }
                    composer.compose(0) { Text(
                        "Warnings can't be checked for this site.", color = colors.textSecondary, fontSize = 13.sp
                    ) }
                    // Closes the notice row. The caution line after it is a sibling placed under
                    // the row, not inside it.
                    composer.endNode()
                    // The caution line uses the theme's warning colour at 11 sp, which keeps it
                    // apart from the grey notice text above it.
                    composer.compose(0) { Text(
                        "This is NOT a report that none are in effect.", color = colors.warning, fontSize = 11.sp
                    ) }
                    composer.endReplaceGroup()
                } else if (alerts.items.isEmpty()) {
                    // Only reached when alerts were checked and the list is empty, so this text is
                    // a real all-clear, unlike the unavailable branch.
                    composer.startReplaceGroup(-1881062867)
                    composer.compose(0) { Text(
                        "No active warnings.", color = colors.textSecondary, fontSize = 13.sp
                    ) }
                    composer.endReplaceGroup()
                } else {
                    // One column node per alert, emitted in list order. Each holds a header row
                    // and, when present, a description.
                    composer.startReplaceGroup(1794180022)
                    for (alert: WeatherAlert in alerts.items) {
                        // Each alert column spans the full width, with 6 dp above and below, so
                        // consecutive alerts are spaced 12 dp apart.
                        val itemModifier = Modifier.fillMaxWidth(1f).padding(horizontal = 0f.dp, vertical = 6f.dp)
                        val columnPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
                        val keyHash = composer.compoundKeyHash
                        val locals = composer.currentCompositionLocalMap
                        val materialized = composer.materialize(itemModifier)
                        val nodeFactory = ComposeUiNode.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                        updateNode(setMeasurePolicy, columnPolicy, composer)
                        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                        updateNode(setLocals, locals, composer)
                        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            setKeyHash(keyHash, composer, keyHash, setKeyHash)
                        }
                        val setModifier = ComposeUiNode.SetModifier
                        updateNode(setModifier, materialized, composer)
                        // Header row inside the alert column. It reuses the node factory and
                        // setters taken for the column, and its own key hash and locals are read
                        // after the column node has been opened.
                        val rowPolicy = composer.composeValue { rowMeasurePolicy(Arrangement.Start, centerVertically) }
                        val rowKeyHash = composer.compoundKeyHash
                        val rowLocals = composer.currentCompositionLocalMap
                        val rowMaterialized = composer.materialize(Modifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        updateNode(setMeasurePolicy, rowPolicy, composer)
                        updateNode(setLocals, rowLocals, composer)
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            setKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        updateNode(setModifier, rowMaterialized, composer)
                        // Severity dot: red for warning, amber for watch, blue otherwise.
                        val dotModifier = Modifier.size(8f.dp).clip(RoundedCornerShape(999f.dp))
                        // The dot colour is matched on the exact lowercase strings 'warning' and
                        // 'watch'. Any other severity, including a different spelling or case,
                        // gets the third colour.
                        val severity = alert.severity
                        val color = when (severity) {
                            "warning" -> Color(4292887870)
                            "watch" -> Color(4292911152)
                            else -> Color(4282090230)
                        }
                        // The 8 dp box clipped with a 999 dp radius becomes a full circle, since
                        // any radius of half the size or more rounds it completely.
                        composer.compose(0) { Box(dotModifier.background(color, RectangleShape)) }
                        composer.compose(0) { Spacer(Modifier.width(8f.dp)) }
                        // The headline is shown when present, and the event name is the fallback.
                        composer.compose(0) { Text(
                            alert.headline ?: alert.event, color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium
                        ) }
                        composer.endNode()
                        val description = alert.description
                        if (description == null) {
                            // Even with no description an empty group is started and ended, so the
                            // slot structure of each alert stays the same shape whichever branch
                            // runs.
                            composer.startReplaceGroup(-1664636320)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1664636319)
                            // The 16 dp start padding equals the 8 dp dot plus the 8 dp gap, which
                            // lines the description up under the headline text.
                            composer.compose(0) { Text(
                                description, Modifier.padding(start = 16f.dp), color = colors.textSecondary, fontSize = 12.sp
                            ) }
                            composer.endReplaceGroup()
                        }
                        // Closes this alert's column. The row was already closed after the
                        // headline, so each pass of the loop opens and closes exactly two nodes.
                        composer.endNode()
                    }
                    // Ends the group opened for the non-empty list, after every alert has been
                    // emitted.
                    composer.endReplaceGroup()
                }
            }
            Unit
        }
        else -> {
            // Fallback for every kind not numbered above: the full mail view. ctx0 must be a
            // MailMessage and ctx1 the theme colors.
            val message = ctx0 as MailMessage
            val colors = ctx1 as ThemeColors
            val mailScope = p1 as ColumnScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Header row across the full width, with 18 dp below it. It holds the avatar, a
                // weighted column of sender details and, at the end, the received date.
                val headerModifier = Modifier.fillMaxWidth(1f).padding(bottom = 18f.dp)
                val rowPolicy = composer.composeValue { rowMeasurePolicy(Arrangement.Start, Alignment.Top) }
                val keyHash = composer.compoundKeyHash
                val locals = composer.currentCompositionLocalMap
                val materialized = composer.materialize(headerModifier)
                val nodeFactory = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                updateNode(setMeasurePolicy, rowPolicy, composer)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                updateNode(setLocals, locals, composer)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    setKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                updateNode(setModifier, materialized, composer)
                // The avatar is given the sender's display name, or the address when there is no
                // name, so it always has some text to work from.
                OffsetPacker.avatar((message.fromName ?: message.fromAddress), 0.0f, 0, composer, 0, 6)
                // 13 dp gap between the avatar and the sender column.
                composer.compose(0) { Spacer(Modifier.width(13f.dp)) }
                if (!(1.0f > 0.0)) {
                    val weightError = "invalid weight " + 1.0f + "; must be greater than zero"
                    throw IllegalArgumentException(weightError.toString())
                }
                // The weight element uses weight 1 with fill set to true. The details column
                // therefore takes all the width the avatar, gap and date leave, and the date stays
                // at the row's end.
                val weightElement = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                val columnPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap
                // Unlike the other nodes, this one materializes the weight element itself as the
                // column modifier, with no extra padding or size.
                val columnMaterialized = composer.materialize(weightElement)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                updateNode(setMeasurePolicy, columnPolicy, composer)
                updateNode(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    setKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                updateNode(setModifier, columnMaterialized, composer)
                val bold = FontWeight.Bold
                // The sender line uses the same name-or-address fallback as the avatar, in bold 17
                // sp primary text.
                composer.compose(0) { Text(
                    (message.fromName ?: message.fromAddress), color = colors.textPrimary, fontSize = 17.sp, fontWeight = bold
                ) }
                composer.compose(0) { Text(
                    message.subject, color = colors.textSecondary, fontSize = 14.sp
                ) }
                val addresses: String
                val prefix: String
                // Outbound mail shows every recipient, for example 'To: a@x, b@y'. Any other
                // direction value, including null, shows the single sender address with 'From: '.
                if ((message.direction == "outbound")) {
                    addresses = message.to.joinToString(", ")
                    prefix = "To: "
                } else {
                    addresses = message.fromAddress
                    prefix = "From: "
                }
                val str = prefix + addresses
                composer.compose(0) { Text(
                    str, color = colors.textSecondary, fontSize = 14.sp
                ) }
                // A replace group is started in both branches with different keys, and one
                // endReplaceGroup after the if/else closes whichever one was opened. A Cc line
                // appears only when the list has entries.
                if (message.cc.isNotEmpty()) {
                    composer.startReplaceGroup(-1396572070)
                    composer.compose(0) { Text(
                        "Cc: " + message.cc.joinToString(", "), color = colors.textSecondary, fontSize = 13.sp
                    ) }
                } else {
                    composer.startReplaceGroup(-1400570171)
                }
                composer.endReplaceGroup()
                // Closes the sender column. The date is emitted after this, so it lands in the
                // header row beside the column.
                composer.endNode()
                // The received date is shown bold at the row's end. Its text comes entirely from
                // formatDate.
                composer.compose(0) { Text(
                    LocationFinder.formatDate(message.receivedAt), color = colors.textPrimary, fontSize = 13.sp, fontWeight = bold
                ) }
                // Closes the header row. Everything after this is stacked directly in the caller's
                // column.
                composer.endNode()
                // When the check reports the message as unverified, a tinted warning naming the
                // sender address is shown above the body, followed by a 14 dp gap. Otherwise an
                // empty group takes its place.
                if (LocationFinder.looksUnverified(message)) {
                    composer.startReplaceGroup(-1651279658)
                    // The three parts are joined with no separator, so the sentence relies on the
                    // spacing built into the literals around the address.
                    val warning = listOf(
                        "We could not confirm this really came from ",
                        message.fromAddress,
                        ". Treat anything it asks you to do with suspicion."
                    ).joinToString("")
                    // The order of modifiers matters. Clipping to 10 dp corners comes before the
                    // 10%-alpha danger background, so the background is rounded, and the 12 dp
                    // padding comes last, so it sits inside the tint.
                    val warningModifier = Modifier.fillMaxWidth(1f).clip(RoundedCornerShape(10f.dp)).background(
                            colors.danger.copy(alpha = 0.1f),
                            RectangleShape
                        ).padding(
                        12f.dp
                    )
                    composer.compose(0) { Text(
                        warning, warningModifier, color = colors.danger, fontSize = 13.sp
                    ) }
                    composer.compose(0) { Spacer(Modifier.height(14f.dp)) }
                } else {
                    composer.startReplaceGroup(-1655664949)
                }
                composer.endReplaceGroup()
                val body = message.bodyText ?: ""
                // A null body becomes empty, and an empty or whitespace-only body shows the
                // placeholder '(no message body)' instead of a blank area.
                val bodyText = if (body.isBlank()) "(no message body)" else body
                // Only the bodyLarge style is taken from the Material typography, and the colour
                // is set separately from the captured theme colors.
                val bodyStyle = composer.composeValue { MaterialTheme.typography }.bodyLarge
                composer.compose(0) { Text(
                    bodyText, color = colors.textPrimary, style = bodyStyle
                ) }
                // An attachment list, with 16 dp above it, is drawn only when the message has at
                // least one attachment.
                if (message.attachments.isNotEmpty()) {
                    composer.startReplaceGroup(-1650130736)
                    composer.compose(0) { Spacer(Modifier.height(16f.dp)) }
                    CloudLayers.attachmentList(message.attachments, composer, 0)
                } else {
                    composer.startReplaceGroup(-1655664949)
                }
                // Closes whichever attachment group was started above. It is the last call in the
                // mail view.
                composer.endReplaceGroup()
            }
            Unit
        }
    }
}

// The icons kind 1 builds, each built once and kept (material-icons' own cache for each).
private var receiptIcon: ImageVector? = null
/**
 * Filled the first time a taxi-links tile is composed. Null until then.
 */
private var linkIcon: ImageVector? = null
/**
 * Filled the first time a taxi-bookings tile is composed. Null until then.
 */
private var eventAvailableIcon: ImageVector? = null
/**
 * Filled the first time an ems-calls tile is composed. Null until then.
 */
private var emergencyIcon: ImageVector? = null
/**
 * Filled the first time an ems-units tile is composed. Null until then.
 */
private var localHospitalIcon: ImageVector? = null
/**
 * Filled the first time a fleet-duty tile is composed. It holds both the button and the dial
 * paths.
 */
private var timerIcon: ImageVector? = null
/**
 * Filled the first time a crossings tile is composed. Null until then.
 */
private var pinDropIcon: ImageVector? = null
/**
 * Filled by the first app whose id and name match none of the tests in kind 1. Later unmatched
 * apps reuse it.
 */
private var widgetsIcon: ImageVector? = null

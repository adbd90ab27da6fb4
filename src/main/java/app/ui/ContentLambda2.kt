package app.ui

import androidx.camera.core.impl.q1
import androidx.compose.foundation.a_2
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.c_2
import base.OffsetPacker
import app.camera.task.Concurrency
import composable.ComposableLambda
import font.FontStyle
import graphics.Brushes
import graphics.ColorDefaults
import graphics.SolidColor
import helpers.ComparatorsKt
import app.dispatch2.AppHub
import layers.ForecastLayers
import layout.Arrangements
import layout.BadgedBoxScope
import layout.BoxMeasure
import layout.Boxes
import layout.ButtonScope
import layout.ColumnScope
import layout.RowMeasure
import layout.Spacers
import lazy.LazyItemScope
import material.IconDefaults2
import material.TextStyleHolder
import material.TextViews
import material.TypographyLocals
import math.MathUtils
import node.ComposeNodeFactories
import offgrid.DiscoveredPeer
import resources.StringResources
import runtime.Composer
import runtime.ComposerKt
import runtime.ReadableState
import runtime.SnapshotState
import services.CellStore
import services.LocationFinder
import shapes.RoundedShapes
import shared.Outlines
import style.TextAlignment
import support.MailIcons
import app.compat.util.ModifierExt
import app.compat.util.ResultUtils
import app.compat.util.WeatherUtils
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
import ui.Alignment
import ui.ComposedModifier
import ui.EmptyModifier
import app.util.CommonUtils
import util.Strings
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.PathMoveTo
import vector.PathNodes
import vector.PathRelativeHorizontal
import vector.PathRelativeVertical
import weather.CloudLayers
import java.util.ArrayList
import java.util.Locale

/**
 * One class stands in for several composable lambdas; kind picks the body, and ctx0/ctx1 carry
 * that body's captured values. Each kind casts them to fixed types, so a mismatched pair fails
 * with ClassCastException on first invoke.
 */
class ContentLambda2(
    val kind: Int,
    val ctx0: Any?,
    val ctx1: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Parameter order here is swapped relative to storage: the app goes to ctx0 and the colors to
     * ctx1, which is what kind 1 expects.
     */
    constructor(colors: ThemeColors, app: MiniApp) : this(1, app, colors)

    /**
     * p1 is the receiver scope, p2 the Composer and p3 the changed-flags Int; every branch returns
     * Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            val onSelect = ctx0 as () -> Unit
            val colors = ctx1 as ThemeColors
            val cardScope = p1 as LazyItemScope
            val card = p2 as Composer
            val cardFlags = p3 as Int
            // Bits 0x11 equal to 16 means no parameter changed since the last pass, so if the
            // composer is skipping, the previous output is kept and nothing is re-emitted.
            if (cardFlags and 0x11 == 16 && card.isSkipping()) {
                card.skipToGroupEnd()
            } else {
                val itemModifier = b_2.k(a_2.f(EmptyModifier.instance, false, null, onSelect, 7), 0.0f, 4f, 1)
                val centerHorizontally = Alignment.centerHorizontally
                val columnPolicy = BoxMeasure.columnPolicy(Arrangements.top, centerHorizontally, card, 48)
                // Emits a layout node: measure policy, locals, key hash, then modifier.
                val keyHash = card.compoundKeyHash
                val locals = card.currentLocals()
                val materialized = ComposedModifier.materialize(itemModifier, card)
                val nodeFactory = ComposeNodeFactories.nodeFactory
                // Every startReusableNode below must be closed by a matching end(true); the inner
                // tile node is closed first, then this column.
                card.startReusableNode()
                if (card.inserting) {
                    card.createNode(nodeFactory)
                } else {
                    card.useNode()
                }
                val setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy
                ComposerKt.set(setMeasurePolicy, columnPolicy, card)
                val setLocals = ComposeNodeFactories.setLocals
                ComposerKt.set(setLocals, locals, card)
                val setKeyHash = ComposeNodeFactories.setKeyHash
                // The key hash is rewritten only when the node is new or the remembered hash
                // differs, so unchanged nodes are not touched.
                if (card.inserting || card.rememberedValue() != keyHash) {
                    Outlines.applyKeyHash(keyHash, card, keyHash, setKeyHash)
                }
                val setModifier = ComposeNodeFactories.setModifier
                ComposerKt.set(setModifier, materialized, card)
                // A 58-unit tile filled with the accent at 16% alpha and rounded by 16; kind 1
                // uses the same tile so both render alike.
                val tileModifier = a_2.b(
                    c_2.l(EmptyModifier.instance, 58f),
                    ColorDefaults.withAlpha(0.16f, colors.accent),
                    RoundedShapes.rounded(16f)
                )
                val tilePolicy = Boxes.measurePolicy(Alignment.center, false)
                val tileKeyHash = card.compoundKeyHash
                val tileLocals = card.currentLocals()
                val tileMaterialized = ComposedModifier.materialize(tileModifier, card)
                card.startReusableNode()
                if (card.inserting) {
                    card.createNode(nodeFactory)
                } else {
                    card.useNode()
                }
                ComposerKt.set(setMeasurePolicy, tilePolicy, card)
                ComposerKt.set(setLocals, tileLocals, card)
                if (card.inserting || card.rememberedValue() != tileKeyHash) {
                    Outlines.applyKeyHash(tileKeyHash, card, tileKeyHash, setKeyHash)
                }
                ComposerKt.set(setModifier, tileMaterialized, card)
                Components.tintedIcon(WeatherUtils.radioIcon(), null, c_2.l(EmptyModifier.instance, 28f), card, 432, 0)
                // Closes the tile node; the spacer and title that follow become siblings of the
                // tile inside the column.
                card.end(true)
                Spacers.Spacer(c_2.f(EmptyModifier.instance, 7f), card)
                val titleColor = colors.textPrimary
                val titleStyle = AppStyles.base.label
                TextViews.Text(
                    "Off-grid radio", null, titleColor, 0L, null, null, 0L, TextAlignment(3), 0L, 0, false, 2, 0,
                    titleStyle, card, 6, 3072, 56826
                )
                // Closes the outer column opened above.
                card.end(true)
            }
            Unit
        }
        1 -> {
            val colors = ctx1 as ThemeColors
            val app = ctx0 as MiniApp
            val tileScope = p1 as BadgedBoxScope
            val tile = p2 as Composer
            val tileFlags = p3 as Int
            if (tileFlags and 0x11 == 16 && tile.isSkipping()) {
                tile.skipToGroupEnd()
            } else {
                val tileModifier = a_2.b(
                    c_2.l(EmptyModifier.instance, 58f),
                    ColorDefaults.withAlpha(0.16f, colors.accent),
                    RoundedShapes.rounded(16f)
                )
                val tilePolicy = Boxes.measurePolicy(Alignment.center, false)
                val keyHash = tile.compoundKeyHash
                val locals = tile.currentLocals()
                val materialized = ComposedModifier.materialize(tileModifier, tile)
                val nodeFactory = ComposeNodeFactories.nodeFactory
                tile.startReusableNode()
                if (tile.inserting) {
                    tile.createNode(nodeFactory)
                } else {
                    tile.useNode()
                }
                ComposerKt.set(ComposeNodeFactories.setMeasurePolicy, tilePolicy, tile)
                ComposerKt.set(ComposeNodeFactories.setLocals, locals, tile)
                val setKeyHash = ComposeNodeFactories.setKeyHash
                if (tile.inserting || tile.rememberedValue() != keyHash) {
                    Outlines.applyKeyHash(keyHash, tile, keyHash, setKeyHash)
                }
                ComposerKt.set(ComposeNodeFactories.setModifier, materialized, tile)
                // Known app ids get a fixed icon; anything else is matched on its name.
                val icon: ImageVector = when {
                    app.id == "mail" -> MailIcons.mailIcon()
                    app.id == "phone" -> ComparatorsKt.phoneIcon()
                    app.id == "esim" -> OffsetPacker.esimIcon()
                    app.id == "aviation" -> OffsetPacker.aviationIcon()
                    app.id == "marine" -> StringResources.marineIcon()
                    app.id == "weather" -> CloudLayers.weatherIcon()
                    app.id == "shifts" -> WeatherUtils.scheduleIcon()
                    app.id == "jobs" -> ComparatorsKt.jobsIcon()
                    app.id == "driver" -> CommonUtils.carIcon()
                    app.id == "taxi" -> CommonUtils.carIcon()
                    app.id == "taxi-rides" -> CommonUtils.carIcon()
                    app.id == "taxi-groups" -> WeatherUtils.groupsIcon()
                    // Icons built inline are cached in a static field on first use; the elvis
                    // returns the cached vector afterwards, so the path is built at most once per
                    // field unless two threads race on the first read.
                    app.id == "taxi-fares" -> Concurrency.receiptIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Receipt", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = q1(3, false)
                        path.t(18f, 17f)
                        path.r(6f, 17f)
                        path.A(-2f)
                        path.p(12f)
                        path.A(2f)
                        path.i()
                        path.t(18f, 13f)
                        path.r(6f, 13f)
                        path.A(-2f)
                        path.p(12f)
                        path.A(2f)
                        path.i()
                        path.t(18f, 9f)
                        path.r(6f, 9f)
                        path.r(6f, 7f)
                        path.p(12f)
                        path.A(2f)
                        path.i()
                        path.t(3f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(6f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(9f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(12f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(15f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(18f, 22f)
                        path.s(1.5f, -1.5f)
                        path.r(21f, 22f)
                        path.r(21f, 2f)
                        path.s(-1.5f, 1.5f)
                        path.r(18f, 2f)
                        path.s(-1.5f, 1.5f)
                        path.r(15f, 2f)
                        path.s(-1.5f, 1.5f)
                        path.r(12f, 2f)
                        path.s(-1.5f, 1.5f)
                        path.r(9f, 2f)
                        path.r(7.5f, 3.5f)
                        path.r(6f, 2f)
                        path.r(4.5f, 3.5f)
                        path.r(3f, 2f)
                        path.A(20f)
                        path.i()
                        // The path is added with fill only and alpha 1; the builder output is
                        // stored before it is returned.
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { Concurrency.receiptIcon = it }
                    }
                    app.id == "taxi-links" -> ForecastLayers.linkIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Link", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = Outlines.startPath(3.9f, 12f)
                        path.l(0f, -1.71f, 1.39f, -3.1f, 3.1f, -3.1f)
                        path.p(4f)
                        path.r(11f, 7f)
                        path.r(7f, 7f)
                        path.l(-2.76f, 0f, -5f, 2.24f, -5f, 5f)
                        path.v(2.24f, 5f, 5f, 5f)
                        path.p(4f)
                        path.A(-1.9f)
                        path.r(7f, 15.1f)
                        path.l(-1.71f, 0f, -3.1f, -1.39f, -3.1f, -3.1f)
                        path.i()
                        path.t(8f, 13f)
                        path.p(8f)
                        path.A(-2f)
                        path.r(8f, 11f)
                        path.A(2f)
                        path.i()
                        path.t(17f, 7f)
                        path.p(-4f)
                        path.A(1.9f)
                        path.p(4f)
                        path.l(1.71f, 0f, 3.1f, 1.39f, 3.1f, 3.1f)
                        path.v(-1.39f, 3.1f, -3.1f, 3.1f)
                        path.p(-4f)
                        path.r(13f, 17f)
                        path.p(4f)
                        path.l(2.76f, 0f, 5f, -2.24f, 5f, -5f)
                        path.v(-2.24f, -5f, -5f, -5f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { ForecastLayers.linkIcon = it }
                    }
                    app.id == "taxi-bookings" -> LocationFinder.eventAvailableIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.EventAvailable", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = Outlines.startPathWithLine(16.53f, 11.06f, 15.47f, 10f)
                        path.s(-4.88f, 4.88f)
                        path.s(-2.12f, -2.12f)
                        path.s(-1.06f, 1.06f)
                        path.r(10.59f, 17f)
                        path.s(5.94f, -5.94f)
                        path.i()
                        path.t(19f, 3f)
                        path.p(-1f)
                        path.r(18f, 1f)
                        path.p(-2f)
                        path.A(2f)
                        path.r(8f, 3f)
                        path.r(8f, 1f)
                        path.r(6f, 1f)
                        path.A(2f)
                        path.r(5f, 3f)
                        path.l(-1.11f, 0f, -1.99f, 0.9f, -1.99f, 2f)
                        path.r(3f, 19f)
                        path.l(0f, 1.1f, 0.89f, 2f, 2f, 2f)
                        path.p(14f)
                        path.l(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                        path.r(21f, 5f)
                        path.l(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                        Outlines.closeAndMoveLine(path, 19f, 19f, 5f, 19f)
                        path.r(5f, 8f)
                        path.p(14f)
                        path.A(11f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { LocationFinder.eventAvailableIcon = it }
                    }
                    app.id == "secure-runs" -> Concurrency.cargoIcon()
                    app.id == "secure-custody" -> ResultUtils.custodyIcon()
                    app.id == "ems-calls" -> CellStore.emergencyIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Emergency", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = q1(3, false)
                        path.t(20.79f, 9.23f)
                        path.s(-2f, -3.46f)
                        path.s(-4.79f, 2.77f)
                        path.s(0f, -5.54f)
                        path.s(-4f, 0f)
                        path.s(0f, 5.54f)
                        path.s(-4.79f, -2.77f)
                        path.s(-2f, 3.46f)
                        path.s(4.79f, 2.77f)
                        path.s(-4.79f, 2.77f)
                        path.s(2f, 3.46f)
                        path.s(4.79f, -2.77f)
                        path.s(0f, 5.54f)
                        path.s(4f, 0f)
                        path.s(0f, -5.54f)
                        path.s(4.79f, 2.77f)
                        path.s(2f, -3.46f)
                        path.s(-4.79f, -2.77f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { CellStore.emergencyIcon = it }
                    }
                    app.id == "ems-units" -> OffsetPacker.localHospitalIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.LocalHospital", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = Outlines.startPathWithLine(19f, 3f, 5f, 3f)
                        path.l(-1.1f, 0f, -1.99f, 0.9f, -1.99f, 2f)
                        path.r(3f, 19f)
                        path.l(0f, 1.1f, 0.9f, 2f, 2f, 2f)
                        path.p(14f)
                        path.l(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                        path.r(21f, 5f)
                        path.l(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                        path.i()
                        path.t(18f, 14f)
                        path.p(-4f)
                        path.A(4f)
                        path.p(-4f)
                        path.A(-4f)
                        path.r(6f, 14f)
                        path.A(-4f)
                        path.p(4f)
                        path.r(10f, 6f)
                        path.p(4f)
                        path.A(4f)
                        path.p(4f)
                        path.A(4f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { OffsetPacker.localHospitalIcon = it }
                    }
                    app.id == "fleet-loads" -> Concurrency.cargoIcon()
                    app.id == "fleet-duty" -> ModifierExt.timerIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Timer", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val black = ColorDefaults.black
                        val fill = SolidColor(black)
                        // The timer is two separate paths, the top bar and the dial, each added to
                        // the builder in turn.
                        val nodes = ArrayList<Any>(32)
                        nodes.add(PathMoveTo(9f, 1f))
                        nodes.add(PathRelativeHorizontal(6f))
                        nodes.add(PathRelativeVertical(2f))
                        nodes.add(PathRelativeHorizontal(-6f))
                        nodes.add(PathNodes.close)
                        ImageVectorBuilder.addPath(builder, nodes, 0, fill, 1f, 2, 1f)
                        val dialFill = SolidColor(black)
                        val path = q1(3, false)
                        path.t(19.03f, 7.39f)
                        path.s(1.42f, -1.42f)
                        path.l(-0.43f, -0.51f, -0.9f, -0.99f, -1.41f, -1.41f)
                        path.s(-1.42f, 1.42f)
                        path.k(16.07f, 4.74f, 14.12f, 4f, 12f, 4f)
                        path.l(-4.97f, 0f, -9f, 4.03f, -9f, 9f)
                        path.l(0f, 4.97f, 4.02f, 9f, 9f, 9f)
                        path.v(9f, -4.03f, 9f, -9f)
                        path.k(21f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f)
                        path.i()
                        path.t(13f, 14f)
                        path.p(-2f)
                        path.z(8f)
                        path.p(2f)
                        path.z(14f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, dialFill, 1f, 2, 1f)
                        builder.build().also { ModifierExt.timerIcon = it }
                    }
                    app.id == "crossings" -> MathUtils.pinDropIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.PinDrop", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = Outlines.startPath(18f, 8f)
                        path.l(0f, -3.31f, -2.69f, -6f, -6f, -6f)
                        path.u(6f, 4.69f, 6f, 8f)
                        path.l(0f, 4.5f, 6f, 11f, 6f, 11f)
                        path.v(6f, -6.5f, 6f, -11f)
                        path.i()
                        path.t(10f, 8f)
                        path.l(0f, -1.1f, 0.9f, -2f, 2f, -2f)
                        path.v(2f, 0.9f, 2f, 2f)
                        path.v(-0.89f, 2f, -2f, 2f)
                        path.l(-1.1f, 0f, -2f, -0.9f, -2f, -2f)
                        path.i()
                        path.t(5f, 20f)
                        path.A(2f)
                        path.p(14f)
                        path.A(-2f)
                        path.r(5f, 20f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { MathUtils.pinDropIcon = it }
                    }
                    // The name is lowercased with Locale.ROOT so matching does not depend on the
                    // device locale. contains is a substring test, so "Catalog" matches "log" and
                    // "Roadmap" matches "map". The first matching group wins, so a name holding
                    // both "mail" and "phone" gets the mail icon.
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("mail", false) || it.contains("inbox", false)
                    } -> MailIcons.mailIcon()
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("phone", false) || it.contains("call", false) || it.contains("dial", false)
                    } -> ComparatorsKt.phoneIcon()
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("form", false) || it.contains("report", false) || it.contains("log", false)
                    } -> WeatherUtils.formIcon()
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("shift", false) || it.contains("rota", false) || it.contains("schedule", false)
                    } -> WeatherUtils.scheduleIcon()
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("map", false) || it.contains("route", false) || it.contains("track", false)
                    } -> ComparatorsKt.mapIcon()
                    app.name.lowercase(Locale.ROOT).let {
                        it.contains("status", false) || it.contains("alert", false)
                    } -> ForecastLayers.statusIcon()
                    else -> CommonUtils.widgetsIcon ?: run {
                        val builder = ImageVectorBuilder("Filled.Widgets", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(ColorDefaults.black)
                        val path = q1(3, false)
                        path.t(13f, 13f)
                        path.A(8f)
                        path.p(8f)
                        path.A(-8f)
                        path.p(-8f)
                        path.i()
                        path.t(3f, 21f)
                        path.p(8f)
                        path.A(-8f)
                        path.r(3f, 13f)
                        path.A(8f)
                        path.i()
                        path.t(3f, 3f)
                        path.A(8f)
                        path.p(8f)
                        Outlines.lineTwiceAndClose(path, 11f, 3f, 3f, 3f)
                        path.t(16.66f, 1.69f)
                        path.r(11f, 7.34f)
                        path.r(16.66f, 13f)
                        path.s(5.66f, -5.66f)
                        path.s(-5.66f, -5.65f)
                        path.i()
                        ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1f, 2, 1f)
                        builder.build().also { CommonUtils.widgetsIcon = it }
                    }
                }
                Components.tintedIcon(icon, null, c_2.l(EmptyModifier.instance, 28f), tile, 432, 0)
                // Closes the tile node opened above the icon.
                tile.end(true)
            }
            Unit
        }
        2 -> {
            val icon = ctx0 as ImageVector
            val appName = ctx1 as String
            val chipScope = p1 as ButtonScope
            val chip = p2 as Composer
            val chipFlags = p3 as Int
            // Same skip rule as kind 0: nothing changed and the composer allows skipping.
            if (chipFlags and 0x11 == 16 && chip.isSkipping()) {
                chip.skipToGroupEnd()
            } else {
                // A 16-unit icon and a 5-unit gap sit before the name, which is capped at one
                // line.
                IconDefaults2.Icon(icon, null, c_2.l(EmptyModifier.instance, 16f), 0L, chip, 432, 8)
                Spacers.Spacer(c_2.p(EmptyModifier.instance, 5f), chip)
                TextViews.Text(
                    appName, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 1, 0, null, chip, 0, 3072, 122878
                )
            }
            Unit
        }
        3 -> {
            val esim = ctx0 as EsimAssignment
            val colors = ctx1 as ThemeColors
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // An eSIM with no archive time offers Archive; one already archived offers
                // Restore.
                TextViews.Text(
                    StringResources.stringResource(
                        if (esim.archivedAt == null) R.string.esim_archive else R.string.esim_restore,
                        composer
                    ),
                    null, colors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                    131066
                )
            }
            Unit
        }
        4 -> {
            val offer = ctx0 as DispatchOffer
            val state: ReadableState = ctx1 as SnapshotState
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // The in-flight flag overrides every other label. Fixed-price offers always read
                // "Take job". Negotiated offers depend on my fare: countered gives "Accept
                // counter", quoted gives "Update quote", and no fare or any other status gives
                // "Send quote".
                val label = if (state.value as Boolean) {
                    "Working…"
                } else if (offer.pricing.mode != "negotiated") {
                    "Take job"
                } else {
                    val fare: DispatchOfferMyFare? = offer.myFare
                    if (fare?.status == "countered") {
                        "Accept counter"
                    } else {
                        val latestFare: DispatchOfferMyFare? = offer.myFare
                        if (latestFare?.status == "quoted") "Update quote" else "Send quote"
                    }
                }
                TextViews.Text(
                    label, null, BrandingTheme.currentBrand(composer).accent, 0L, null, null, 0L, null, 0L, 0, false,
                    0, 0, null, composer, 0, 0, 131066
                )
            }
            Unit
        }
        5 -> {
            val nextStatus = ctx0 as String
            val route = ctx1 as DispatchRouteRecord
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Taxi rides get ride-specific verbs; other routes use the org's own label.
                val isTaxiRide = route.isTaxiRide
                // A null org is passed on as a null type, and labelsFor decides the resulting
                // name.
                val org: Org? = AppHub.currentOrg()
                val orgShort = StringResources.stringResource(OrgHelper.labelsFor(org?.type).nameRes, composer)
                // Ride checks come first so that a taxi ride never falls through to the generic
                // verbs. For example, accepted on a non-ride with orgShort "Job" reads "Accept
                // Job". Unknown statuses read "Update".
                val label = when {
                    isTaxiRide && nextStatus == "accepted" -> "Accept ride"
                    isTaxiRide && nextStatus == "en_route" -> "Drive to pickup"
                    isTaxiRide && nextStatus == "arrived" -> "I've arrived"
                    isTaxiRide && nextStatus == "in_progress" -> "Start ride"
                    isTaxiRide && nextStatus == "completed" -> "Complete ride"
                    nextStatus == "en_route" -> "Start route"
                    nextStatus == "arrived" -> "Mark arrived"
                    nextStatus == "in_progress" -> "Start work"
                    nextStatus == "accepted" -> Outlines.concat("Accept ", orgShort)
                    nextStatus == "completed" -> Outlines.concat("Complete ", orgShort)
                    else -> "Update"
                }
                TextViews.Text(
                    label, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                )
            }
            Unit
        }
        6 -> {
            val label = ctx0 as String
            val state: ReadableState = ctx1 as SnapshotState
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // While saving, the caller's label is replaced rather than disabled, so the button
                // text alone shows progress.
                TextViews.Text(
                    if (state.value as Boolean) "Saving…" else label, null, 0L, 0L, null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 0, 0, 131070
                )
            }
            Unit
        }
        7 -> {
            val plan = ctx0 as TaxiDriverPlan
            val formatPrice = ctx1 as (Any?) -> Any?
            val buttonScope = p1 as ButtonScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // A price of exactly 0 reads "Start — free"; otherwise the formatter's result is
                // put into the text, e.g. "Start — " + formatted + "/month".
                TextViews.Text(
                    if (plan.monthlyPrice == 0) "Start — free"
                    else "Start — " + formatPrice.invoke(plan.monthlyPrice) + "/month",
                    null, 0L, 0L, FontStyle.bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0,
                    131038
                )
            }
            Unit
        }
        8 -> {
            val peer = ctx0 as DiscoveredPeer
            val colors = ctx1 as ThemeColors
            val scope = p1 as ButtonScope
            val composer = p2 as Composer
            // This body reads its scope for weight, so the scope's own changed bits are computed
            // here when the caller left them unknown (bits 6 clear): 4 means changed, 2 means
            // same.
            var dirty = p3 as Int
            if (dirty and 6 == 0) {
                dirty = dirty or if (composer.changed(scope)) 4 else 2
            }
            // With the scope tracked, the skip test widens to 0x13; 18 means neither the scope nor
            // the rest changed.
            if (dirty and 0x13 == 18 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Weight 1 lets the name take the spare width, keeping "Connect" pinned at the
                // end.
                TextViews.Text(
                    peer.displayName, ButtonScope.weight(scope, 1f), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 131068
                )
                TextViews.Text(
                    "Connect", null, colors.accent, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6,
                    0, 131066
                )
            }
            Unit
        }
        9 -> {
            val title = ctx0 as String
            val children = ctx1 as ComposableLambda
            val column = p1 as ColumnScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val modifier = b_2.i(EmptyModifier.instance, 14f)
                val alignment = BoxMeasure.columnPolicy(Arrangements.top, Alignment.start, composer, 0)
                val density = composer.compoundKeyHash
                val composedModifier = composer.currentLocals()
                val rawModifier = ComposedModifier.materialize(modifier, composer)
                val node = ComposeNodeFactories.nodeFactory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(node)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(ComposeNodeFactories.setMeasurePolicy, alignment, composer)
                ComposerKt.set(ComposeNodeFactories.setLocals, composedModifier, composer)
                val setDensity = ComposeNodeFactories.setKeyHash
                if (composer.inserting || composer.rememberedValue() != density) {
                    Outlines.applyKeyHash(density, composer, density, setDensity)
                }
                ComposerKt.set(ComposeNodeFactories.setModifier, rawModifier, composer)
                // The heading is uppercased with Locale.ROOT so letters such as i do not change
                // under a Turkish locale.
                TextViews.Text(
                    title.uppercase(Locale.ROOT), null, BrandingTheme.currentBrand(composer).textSecondary,
                    ResultUtils.sp(11), FontStyle.bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0,
                    131026
                )
                Spacers.Spacer(c_2.f(EmptyModifier.instance, 8f), composer)
                // Children are composed inside this padded column after the heading and an 8-unit
                // gap.
                children.invoke(composer, 0)
                // Closes the padded column node.
                composer.end(true)
            }
            Unit
        }
        10 -> {
            val alerts = ctx0 as WeatherAlerts?
            val colors = ctx1 as ThemeColors
            val column = p1 as ColumnScope
            val composer = p2 as Composer
            val centerVertically = Alignment.centerVertically
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                WeatherSections.title("Warnings", composer, 6)
                Spacers.Spacer(c_2.f(EmptyModifier.instance, 6f), composer)
                // A null alert set and one marked unavailable are treated alike. Each branch opens
                // its own replace group with a distinct key, so switching between the states swaps
                // content rather than reusing slots.
                if (alerts == null || !alerts.isAvailable) {
                    composer.startReplaceGroup(1816027395)
                    // Unknown availability is stated as such, never as "no active warnings".
                    val rowPolicy = RowMeasure.rowPolicy(Arrangements.start, centerVertically, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentLocals()
                    val materialized = ComposedModifier.materialize(EmptyModifier.instance, composer)
                    val nodeFactory = ComposeNodeFactories.nodeFactory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(ComposeNodeFactories.setMeasurePolicy, rowPolicy, composer)
                    ComposerKt.set(ComposeNodeFactories.setLocals, locals, composer)
                    val setKeyHash = ComposeNodeFactories.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Outlines.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposerKt.set(ComposeNodeFactories.setModifier, materialized, composer)
                    val noticeIcon = OffsetPacker.noticeIcon()
                    val tint = colors.textSecondary
                    IconDefaults2.Icon(noticeIcon, null, c_2.l(EmptyModifier.instance, 16f), tint, composer, 432, 0)
                    Spacers.Spacer(c_2.p(EmptyModifier.instance, 8f), composer)
                    TextViews.Text(
                        "Warnings can't be checked for this site.", null, colors.textSecondary, ResultUtils.sp(13),
                        null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058
                    )
                    // Closes the icon row only; the NOT-a-report line sits below it in the outer
                    // column.
                    composer.end(true)
                    TextViews.Text(
                        "This is NOT a report that none are in effect.", null, colors.warning, ResultUtils.sp(11),
                        null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058
                    )
                    // Closes the unavailable replace group.
                    composer.end(false)
                } else if (alerts.items.isEmpty()) {
                    composer.startReplaceGroup(-1881062867)
                    TextViews.Text(
                        "No active warnings.", null, colors.textSecondary, ResultUtils.sp(13), null, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 3078, 0, 131058
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(1794180022)
                    // Each alert gets a full-width column with 6 units of vertical padding,
                    // holding a headline row and an optional description.
                    for (alert: WeatherAlert in alerts.items) {
                        val itemModifier = b_2.k(c_2.d(EmptyModifier.instance, 1f), 0f, 6f, 1)
                        val columnPolicy = BoxMeasure.columnPolicy(Arrangements.top, Alignment.start, composer, 0)
                        val keyHash = composer.compoundKeyHash
                        val locals = composer.currentLocals()
                        val materialized = ComposedModifier.materialize(itemModifier, composer)
                        val nodeFactory = ComposeNodeFactories.nodeFactory
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy
                        ComposerKt.set(setMeasurePolicy, columnPolicy, composer)
                        val setLocals = ComposeNodeFactories.setLocals
                        ComposerKt.set(setLocals, locals, composer)
                        val setKeyHash = ComposeNodeFactories.setKeyHash
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            Outlines.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                        }
                        val setModifier = ComposeNodeFactories.setModifier
                        ComposerKt.set(setModifier, materialized, composer)
                        val rowPolicy = RowMeasure.rowPolicy(Arrangements.start, centerVertically, composer, 48)
                        val rowKeyHash = composer.compoundKeyHash
                        val rowLocals = composer.currentLocals()
                        val rowMaterialized = ComposedModifier.materialize(EmptyModifier.instance, composer)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        ComposerKt.set(setMeasurePolicy, rowPolicy, composer)
                        ComposerKt.set(setLocals, rowLocals, composer)
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            Outlines.applyKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        ComposerKt.set(setModifier, rowMaterialized, composer)
                        // Severity dot: red for warning, amber for watch, blue otherwise.
                        val dotModifier = ModifierExt.clip(c_2.l(EmptyModifier.instance, 8f), RoundedShapes.rounded(999f))
                        val severity = alert.severity
                        // The severity match is exact and case-sensitive; any value other than
                        // "warning" or "watch", including a different case, falls to blue.
                        val color = when (severity) {
                            "warning" -> Brushes.fromArgb(4292887870L)
                            "watch" -> Brushes.fromArgb(4292911152L)
                            else -> Brushes.fromArgb(4282090230L)
                        }
                        Boxes.Box(a_2.b(dotModifier, color, Brushes.rectangleShape), composer, 0)
                        Spacers.Spacer(c_2.p(EmptyModifier.instance, 8f), composer)
                        TextViews.Text(
                            alert.headline, null, colors.textPrimary, ResultUtils.sp(14), FontStyle.medium, null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026
                        )
                        // Closes the dot-and-headline row.
                        composer.end(true)
                        val description = alert.description
                        // The empty group keeps the slot layout stable when description presence
                        // changes between alerts or recompositions.
                        if (description == null) {
                            composer.startReplaceGroup(-1664636320)
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(-1664636319)
                            // Indented 16 units so the description lines up under the headline
                            // text, past the 8-unit dot and 8-unit gap.
                            TextViews.Text(
                                description, b_2.m(EmptyModifier.instance, 16f, 0f, 0f, 0f, 14), colors.textSecondary,
                                ResultUtils.sp(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0,
                                131056
                            )
                            composer.end(false)
                        }
                        // Closes this alert's column before the next alert.
                        composer.end(true)
                    }
                    composer.end(false)
                }
            }
            Unit
        }
        else -> {
            val message = ctx0 as MailMessage
            val colors = ctx1 as ThemeColors
            val mailScope = p1 as ColumnScope
            val composer = p2 as Composer
            if ((p3 as Int) and 0x11 == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // A full-width header row with 18 units of bottom padding: avatar, a weighted
                // column of text, then the date.
                val headerModifier = b_2.m(c_2.d(EmptyModifier.instance, 1f), 0f, 0f, 0f, 18f, 7)
                val rowPolicy = RowMeasure.rowPolicy(Arrangements.start, Alignment.top, composer, 0)
                val keyHash = composer.compoundKeyHash
                val locals = composer.currentLocals()
                val materialized = ComposedModifier.materialize(headerModifier, composer)
                val nodeFactory = ComposeNodeFactories.nodeFactory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy
                ComposerKt.set(setMeasurePolicy, rowPolicy, composer)
                val setLocals = ComposeNodeFactories.setLocals
                ComposerKt.set(setLocals, locals, composer)
                val setKeyHash = ComposeNodeFactories.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    Outlines.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = ComposeNodeFactories.setModifier
                ComposerKt.set(setModifier, materialized, composer)
                OffsetPacker.avatar(message.senderName, 0.0f, 0, composer, 0, 6)
                Spacers.Spacer(c_2.p(EmptyModifier.instance, 13f), composer)
                // Always-false guard for a literal weight of 1; a weight that is zero or less is
                // rejected here before it reaches the layout.
                if (!(1.0f > 0.0)) {
                    val weightError = Strings.concatFloat("invalid weight ", 1.0f, "; must be greater than zero")
                    throw IllegalArgumentException(weightError.toString())
                }
                // The weight is capped at Float.MAX_VALUE and fills its share, which for 1 is all
                // the width left after the avatar and the date.
                val weightElement = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                val columnPolicy = BoxMeasure.columnPolicy(Arrangements.top, Alignment.start, composer, 0)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentLocals()
                val columnMaterialized = ComposedModifier.materialize(weightElement, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(setMeasurePolicy, columnPolicy, composer)
                ComposerKt.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    Outlines.applyKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                ComposerKt.set(setModifier, columnMaterialized, composer)
                val bold = FontStyle.bold
                TextViews.Text(
                    message.senderName, null, colors.textPrimary, ResultUtils.sp(17), bold, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 199680, 0, 131026
                )
                TextViews.Text(
                    message.subject, null, colors.textSecondary, ResultUtils.sp(14), null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 3072, 0, 131058
                )
                val addresses: String
                val prefix: String
                // Sent mail lists its recipients joined by ", ", and received mail shows the
                // sender, e.g. "To: a, b" or "From: x". An empty recipient list gives just "To: ".
                if (message.isSent) {
                    addresses = message.to.joinToString(", ")
                    prefix = "To: "
                } else {
                    addresses = message.from
                    prefix = "From: "
                }
                val str = Outlines.concat(prefix, addresses)
                TextViews.Text(
                    str, null, colors.textSecondary, ResultUtils.sp(14), null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 3072, 0, 131058
                )
                if (message.cc.isNotEmpty()) {
                    composer.startReplaceGroup(-1396572070)
                    TextViews.Text(
                        Outlines.concat("Cc: ", message.cc.joinToString(", ")), null, colors.textSecondary,
                        ResultUtils.sp(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058
                    )
                } else {
                    composer.startReplaceGroup(-1400570171)
                }
                // Closes the Cc group on both paths, then end(true) closes the text column.
                composer.end(false)
                composer.end(true)
                TextViews.Text(
                    LocationFinder.formatDate(message.date), null, colors.textPrimary, ResultUtils.sp(13), bold, null,
                    0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026
                )
                // Closes the header row after the date.
                composer.end(true)
                // The warning names message.from and is drawn on a 10%-alpha danger band, followed
                // by a 14-unit gap.
                if (LocationFinder.looksUnverified(message)) {
                    composer.startReplaceGroup(-1651279658)
                    val warning = Strings.concat3(
                        "We could not confirm this really came from ",
                        message.from,
                        ". Treat anything it asks you to do with suspicion."
                    )
                    val warningModifier = b_2.i(
                        a_2.b(
                            ModifierExt.clip(c_2.d(EmptyModifier.instance, 1f), RoundedShapes.rounded(10f)),
                            ColorDefaults.withAlpha(0.1f, colors.danger),
                            Brushes.rectangleShape
                        ),
                        12f
                    )
                    TextViews.Text(
                        warning, warningModifier, colors.danger, ResultUtils.sp(13), null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 3072, 0, 131056
                    )
                    Spacers.Spacer(c_2.f(EmptyModifier.instance, 14f), composer)
                } else {
                    composer.startReplaceGroup(-1655664949)
                }
                // Both warning branches open a group, so this single end closes whichever ran.
                composer.end(false)
                // A null body and one of only whitespace both show the placeholder text instead of
                // a blank area.
                val body = message.body ?: ""
                val bodyText = if (body.isBlank()) "(no message body)" else body
                val bodyStyle = (composer.consume(TypographyLocals.typography) as TextStyleHolder).body
                TextViews.Text(
                    bodyText, null, colors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                    composer, 0, 0, 65530
                )
                // Attachments appear below the body after a 16-unit gap, and only when there are
                // any.
                if (message.attachments.isNotEmpty()) {
                    composer.startReplaceGroup(-1650130736)
                    Spacers.Spacer(c_2.f(EmptyModifier.instance, 16f), composer)
                    CloudLayers.attachmentList(message.attachments, composer, 0)
                } else {
                    composer.startReplaceGroup(-1655664949)
                }
                composer.end(false)
            }
            Unit
        }
    }
}

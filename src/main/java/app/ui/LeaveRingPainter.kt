/*
 * Acts as one function object with two behaviours, chosen by a mode fixed in the constructor. The
 * x1.t0_2 constructor sets mode 0, whose invoke passes the square flag, the seven held states and
 * the incoming argument to LeaveUi.applyLoaded. The typed constructor sets mode 1, whose invoke
 * draws a progress ring on the incoming s2.d_2 scope. Both modes share the same untyped fields, so
 * each field is cast back to the type its constructor stored. In drawing mode progress and
 * rotation are read from their states on every call, and brushCache carries the ring brush from
 * one call to the next.
 */
package app.ui

import android.graphics.DashPathEffect
import java.util.ArrayList
import app.channel.ChannelHolder
import app.channel.RingStyle
import app.channel.TalkState
import app.theme.ThemeColors

/**
 * Shared lambda body. Mode 0 hands a result and seven form states to [LeaveUi.applyLoaded];
 * every other mode draws the progress ring on a canvas.
 */
class LeaveRingPainter : (Any?) -> Any? {
    /**
     * 0 selects the forward to LeaveUi.applyLoaded and any other value selects the ring drawing;
     * only the two constructors set it, to 0 or 1.
     */
    @JvmField val mode: Int
    /**
     * May be null only in drawing mode, where a null state means the ring is drawn with zero
     * rotation.
     */
    @JvmField val rotationState: x1.d2_2?
    @JvmField val style: Any
    /**
     * In drawing mode, true draws rounded-rectangle outlines in place of the circular ring with
     * its glow, request arc and dashes.
     */
    @JvmField val square: Boolean
    @JvmField val colors: Any
    /**
     * In drawing mode a ChannelHolder whose key and brush fields persist across invocations, so
     * the ring brush is recreated only when the size-and-tint key changes.
     */
    @JvmField val brushCache: Any
    @JvmField val talkState: Any
    @JvmField val progressState: x1.d2_2
    @JvmField val strokeWidthState: x1.d2_2

    /**
     * Drawing constructor: it stores typed values into untyped fields, and invoke casts them back,
     * so a field must keep the type stored here.
     */
    constructor(
        rotationState: x1.d2_2?,
        style: RingStyle,
        square: Boolean,
        colors: ThemeColors,
        brushCache: ChannelHolder,
        talkState: TalkState,
        progressState: x1.d2_2,
        strokeWidthState: x1.d2_2
    ) {
        mode = 1
        this.rotationState = rotationState
        this.style = style
        this.square = square
        this.colors = colors
        this.brushCache = brushCache
        this.talkState = talkState
        this.progressState = progressState
        this.strokeWidthState = strokeWidthState
    }

    /**
     * Form constructor: every argument except square is an x1.t0_2, and invoke passes them to
     * LeaveUi.applyLoaded in this same order.
     */
    constructor(
        square: Boolean,
        rotationState: x1.t0_2,
        style: x1.t0_2,
        colors: x1.t0_2,
        brushCache: x1.t0_2,
        talkState: x1.t0_2,
        progressState: x1.t0_2,
        strokeWidthState: x1.t0_2
    ) {
        mode = 0
        this.square = square
        this.rotationState = rotationState
        this.style = style
        this.colors = colors
        this.brushCache = brushCache
        this.talkState = talkState
        this.progressState = progressState
        this.strokeWidthState = strokeWidthState
    }

    /**
     * The argument is cast to df.d_2 in mode 0 and to s2.d_2 otherwise, so an argument of the
     * wrong type fails with a ClassCastException.
     */
    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                // The last argument is always null here.
                LeaveUi.applyLoaded(
                    square,
                    rotationState as x1.t0_2,
                    style as x1.t0_2,
                    colors as x1.t0_2,
                    brushCache as x1.t0_2,
                    talkState as x1.t0_2,
                    progressState as x1.t0_2,
                    strokeWidthState as x1.t0_2,
                    o as df.d_2,
                    null
                )
            }
            else -> {
                val ringStyle = style as RingStyle
                val palette = colors as ThemeColors
                val cache = brushCache as ChannelHolder
                val talk = talkState as TalkState
                val scope = o as s2.d_2
                // Read on every call, so each draw uses the current progress; the state must hold
                // a Number.
                val progress = (progressState.value as Number).toFloat()
                val rotationSource = rotationState
                val rotation = if (rotationSource != null) {
                    (rotationSource.value as Number).toFloat()
                } else {
                    0.0f
                }
                // The stroke-width state must hold a d4.e_2; its A field goes through scope.Y, the
                // same call applied to every length below.
                val baseWidth = scope.Y((strokeWidthState.value as d4.e_2).A)
                val extraWidth = ringStyle.progressWidth
                val glowAlpha = ringStyle.glowAlpha
                val tint = ringStyle.tint
                // Stroke grows with progress on top of the base width.
                val lineWidth = baseWidth + scope.Y(extraWidth) * progress
                // 14 serves both as the margin around the ring and, further down, as the dash
                // length.
                val edge = 14f
                val edgePx = scope.Y(edge)
                val minSide = p2.f_2.c(scope.e())
                val two = 2f
                val inset = edgePx * two
                // Example: if minSide were 300 and edgePx were 14, inset is 28 and the radius is
                // (300 − 28) / 2 = 136, which leaves the margin on both ends of the shorter side.
                val radius = (minSide - inset) / 2.0f
                val center = a.a_2.p(p2.f_2.d(scope.e()) / 2.0f, p2.f_2.b(scope.e()) / 2.0f)
                // Top-left corner of the square that bounds the arc, one radius left and up from
                // the center; arcSize is that square with side 2 × radius.
                val topLeft = a.a_2.p(p2.c_2.e(center) - radius, p2.c_2.f(center) - radius)
                val diameter = two * radius
                val arcSize = af.d_2.c(diameter, diameter)
                // The square branch draws three rounded rectangles inset by edgePx on each side: a
                // filled surface, the track outline and the brush outline. It ignores the cache,
                // rotation, glow, talk state, dashed and ringStyle.alpha.
                if (square) {
                    val corner = 28f
                    val cornerRadius = xe.a_2.c(scope.Y(corner), scope.Y(corner))
                    s2.d_2.Q(
                        scope, palette.surfaceColor, a.a_2.p(edgePx, edgePx),
                        af.d_2.c(p2.f_2.d(scope.e()) - inset, p2.f_2.b(scope.e()) - inset), cornerRadius,
                        null, 240
                    )
                    s2.d_2.Q(
                        scope, palette.trackColor, a.a_2.p(edgePx, edgePx),
                        af.d_2.c(p2.f_2.d(scope.e()) - inset, p2.f_2.b(scope.e()) - inset), cornerRadius,
                        s2.h_2(lineWidth, 0.0f, 1, 0, null, 26), 224
                    )
                    // Here the brush is created on every call, not taken from brushCache.
                    s2.d_2.v0(
                        scope, if (tint != null) ThemeColors.tintBrush(tint.a, center) else palette.ringBrush(center),
                        a.a_2.p(edgePx, edgePx),
                        af.d_2.c(p2.f_2.d(scope.e()) - inset, p2.f_2.b(scope.e()) - inset), cornerRadius,
                        s2.h_2(lineWidth, 0.0f, 1, 0, null, 26), 208
                    )
                } else {
                    // The filled disc uses half the shorter side, which is larger than the ring
                    // radius by edgePx.
                    s2.d_2.o(scope, palette.surfaceColor, p2.f_2.c(scope.e()) / 2.0f, center, null, 120)
                    // Glow is drawn only when glowAlpha is above zero and progress is above 0.02.
                    if (glowAlpha > 0.0f && progress > 0.02f) {
                        val glowBase = scope.Y(8f)
                        // The glow reaches past the ring by a base amount plus a part that scales
                        // with progress; at progress 0.5, half of scope.Y(16) is added to
                        // scope.Y(8).
                        val glowSpread = scope.Y(16f) * progress + glowBase
                        val glowColor = if (tint != null) tint.a else palette.glowColor
                        // From 0.62 of the gradient radius the colour starts at glowColor with
                        // alpha glowAlpha × progress, and it ends at q2.w_2.f on the outer edge.
                        val colorStops = arrayOf(
                            Pair(0.62f, q2.w_2(q2.w_2.b(glowAlpha * progress, glowColor))),
                            Pair(1.0f, q2.w_2(q2.w_2.f))
                        )
                        val glowRadius = radius + glowSpread
                        // The pairs are split into parallel colour and stop lists of equal length
                        // for q2.n0_2.
                        val colorList = ArrayList<q2.w_2>(2)
                        for (i in 0 until 2) {
                            colorList.add(q2.w_2(colorStops[i].second.a))
                        }
                        val stopList = ArrayList<Float>(2)
                        for (i in 0 until 2) {
                            stopList.add(colorStops[i].first)
                        }
                        scope.X(glowRadius, center, q2.n0_2(colorList, stopList, center, glowRadius))
                    }
                    // The full 360° track is drawn first, so the brush ring and any later arcs are
                    // painted over it.
                    scope.S(palette.trackColor, 0.0f, 360.0f, topLeft, arcSize, s2.h_2(lineWidth, 0.0f, 1, 0, null, 26))
                    // The ring brush is rebuilt only when the canvas size or tint changes.
                    val key = Pair(p2.f_2(scope.e()), tint)
                    // The brush is also rebuilt when the cached one is null, as on the first call.
                    if (key != cache.key || cache.brush == null) {
                        cache.key = key
                        // The canvas size fixes the center, so a cached brush always matches the
                        // current center.
                        cache.brush = if (tint != null) ThemeColors.tintBrush(tint.a, center) else palette.ringBrush(center)
                    }
                    // Cannot be null here, because the branch above assigns a brush whenever none
                    // was cached.
                    val brush = cache.brush!!
                    val drawContext = scope.Z()
                    // The value from drawContext.f() is kept so that the finally block returns it
                    // through x3.j.q, even when drawing throws.
                    val savedSize = drawContext.f()
                    drawContext.b().e()
                    try {
                        (drawContext.B as n1.u_2).q(rotation, center)
                        // Only this arc uses ringStyle.alpha.
                        s2.d_2.p0(
                            scope, brush, 0.0f, 360.0f, topLeft, arcSize, ringStyle.alpha,
                            s2.h_2(lineWidth, 0.0f, 1, 0, null, 26), 768
                        )
                    } finally {
                        x3.j.q(drawContext, savedSize)
                    }
                    // While the talk state is REQUESTING, a 96° accent arc that starts at −90° is
                    // drawn over the ring, with the same rotation applied.
                    if (talk == TalkState.REQUESTING) {
                        val requestContext = scope.Z()
                        val requestSize = requestContext.f()
                        requestContext.b().e()
                        try {
                            (requestContext.B as n1.u_2).q(rotation, center)
                            scope.S(
                                palette.accentColor, -90.0f, 96.0f, topLeft, arcSize,
                                s2.h_2(lineWidth, 0.0f, 1, 0, null, 26)
                            )
                        } finally {
                            x3.j.q(requestContext, requestSize)
                        }
                    }
                    if (ringStyle.dashed) {
                        val dashColor = palette.dashColor
                        // The dash length reuses edge (14) and the gap is 10, both passed through
                        // scope.Y; this stroke is given 0 where every other stroke passes 1.
                        val intervals = floatArrayOf(scope.Y(edge), scope.Y(10f))
                        val effect = DashPathEffect(intervals, 0.0f)
                        val pathEffect = q2.k(effect)
                        scope.S(
                            dashColor, 0.0f, 360.0f, topLeft, arcSize,
                            s2.h_2(lineWidth, 0.0f, 0, 0, pathEffect, 10)
                        )
                    }
                }
            }
        }
        // Both modes return Unit.
        return Unit
    }
}

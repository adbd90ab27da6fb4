package tt.push.app.voice

// Placement rules for the floating push-to-talk pills, in window pixels.

/** Top-left corner of a pill window. */
internal data class OverlayPosition(val x: Int, val y: Int)

/** A pill's current window rectangle, as the reflow sees it. */
internal data class OverlayLayoutItem(val x: Int, val y: Int, val width: Int, val height: Int)

/** Keeps a [width]×[height] window at least [margin] inside [safe]; an oversized one sits at the near edge. */
internal fun clampOverlayPosition(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    safe: OverlayRect,
    margin: Int,
): OverlayPosition {
    val minX = safe.left + margin
    val maxX = (safe.right - margin - width).coerceAtLeast(minX)
    val minY = safe.top + margin
    val maxY = (safe.bottom - margin - height).coerceAtLeast(minY)
    return OverlayPosition(x.coerceIn(minX, maxX), y.coerceIn(minY, maxY))
}

// Two rectangles closer than [gap] on both axes count as overlapping.
private fun overlaps(a: OverlayRect, b: OverlayRect, gap: Int): Boolean =
    a.left < b.right + gap && b.left < a.right + gap && a.top < b.bottom + gap && b.top < a.bottom + gap

private fun fitsInside(r: OverlayRect, safe: OverlayRect, margin: Int): Boolean =
    r.left >= safe.left + margin && r.top >= safe.top + margin &&
        r.right <= safe.right - margin && r.bottom <= safe.bottom - margin

/**
 * The free spot nearest to the wanted one ([x], [y]) for a [width]×[height] pill, keeping [gap]
 * to every [occupied] rectangle and [margin] to the edges of [safe]; null when none is left.
 */
internal fun findAvailableOverlayPosition(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    safe: OverlayRect,
    margin: Int,
    gap: Int,
    occupied: List<OverlayRect>,
): OverlayPosition? {
    val wanted = clampOverlayPosition(x, y, width, height, safe, margin)
    fun rectAt(p: OverlayPosition) = OverlayRect(p.x, p.y, p.x + width, p.y + height)
    fun free(p: OverlayPosition): Boolean {
        val r = rectAt(p)
        return fitsInside(r, safe, margin) && occupied.none { overlaps(r, it, gap) }
    }
    if (free(wanted)) return wanted
    // Candidates: beside each occupied pill (below, above, right, left), in the wanted row or
    // column, and the four corners of the safe area.
    val candidates = ArrayList<OverlayPosition>()
    for (o in occupied) {
        candidates += OverlayPosition(wanted.x, o.bottom + gap)
        candidates += OverlayPosition(wanted.x, o.top - gap - height)
        candidates += OverlayPosition(o.right + gap, wanted.y)
        candidates += OverlayPosition(o.left - gap - width, wanted.y)
        candidates += OverlayPosition(o.left, o.bottom + gap)
        candidates += OverlayPosition(o.left, o.top - gap - height)
    }
    candidates += OverlayPosition(safe.left + margin, safe.top + margin)
    candidates += OverlayPosition(safe.right - margin - width, safe.top + margin)
    candidates += OverlayPosition(safe.left + margin, safe.bottom - margin - height)
    candidates += OverlayPosition(safe.right - margin - width, safe.bottom - margin - height)
    return candidates
        .map { clampOverlayPosition(it.x, it.y, width, height, safe, margin) }
        .filter { free(it) }
        .minByOrNull {
            val dx = (it.x - wanted.x).toLong()
            val dy = (it.y - wanted.y).toLong()
            dx * dx + dy * dy
        }
}

/**
 * Places [items] one after another, each as near to where it is as the ones placed before it
 * allow; an item that no longer fits gets null and leaves no room taken.
 */
internal fun reflowOverlayPositions(
    items: List<OverlayLayoutItem>,
    safe: OverlayRect,
    margin: Int,
    gap: Int,
): List<OverlayPosition?> {
    val placed = ArrayList<OverlayRect>()
    return items.map { item ->
        findAvailableOverlayPosition(item.x, item.y, item.width, item.height, safe, margin, gap, placed)
            ?.also { placed += OverlayRect(it.x, it.y, it.x + item.width, it.y + item.height) }
    }
}

/**
 * Whether the pill at ([x], [y], [width]×[height]) reaches within [radius] of the centre of the
 * trash at [trash].
 */
internal fun isOverlayOverCircularTrash(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    trash: OverlayRect,
    radius: Int,
): Boolean {
    val cx = (trash.left + trash.right) / 2L
    val cy = (trash.top + trash.bottom) / 2L
    // Nearest point of the pill to the trash centre.
    val nx = cx.coerceIn(x.toLong(), x.toLong() + width)
    val ny = cy.coerceIn(y.toLong(), y.toLong() + height)
    val dx = nx - cx
    val dy = ny - cy
    return dx * dx + dy * dy <= radius.toLong() * radius
}

/** A drop deletes only over the trash and after the finger travelled [minTravel] px (squared [travelSquared]). */
internal fun shouldDeleteOverlayDrop(overTrash: Boolean, travelSquared: Float, minTravel: Float): Boolean =
    overTrash && travelSquared >= minTravel * minTravel

/*
 * Draws floating push-to-talk pills as overlay windows, one per talk target key, and keeps their
 * set, titles and positions in the private "pushtt" preferences so restoreIfEnabled can rebuild
 * them later. The first pill that is shown creates a window context and WindowManager that every
 * later pill shares. When the last pill goes, that shared state is reset to null. Each pill gets
 * two touch listeners: the mic button starts and stops talk through talkOwner and AppHub, and the
 * drag surface moves the window and shows a trash window for removal. A 250 ms ticker on the main
 * looper runs for each pill: it refreshes the pill's labels from AppHub, and only the last pill in
 * the map re-places all of them. Permission requests save the pending target so that
 * consumePermissionRequest can show it when the user returns.
 */
package tt.push.app.voice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import app.dispatch2.AppHub
import app.push.events.ConnectionTarget
import app.push.events.NoTarget
import kotlin.math.abs

/**
 * Floating push-to-talk pills drawn over other apps, one per talk target.
 * The mic button talks while held; the rest of the pill can be dragged
 * (after a long press or past the touch slop) and dropped on the trash to remove it.
 * The windows are non-focusable so they never steal the soft keyboard.
 */
object OverlayPtt {
    private const val TAG = "pushtt-overlay"
    /**
     * Every overlay setting lives in this one private preferences file; the per-target keys are
     * built by xPref, yPref and titlePref from a target key.
     */
    private const val PREFS = "pushtt"
    private const val PREF_ENABLED = "overlayEnabled"
    private const val PREF_TARGETS = "overlayTargets"
    private const val PREF_OWNER_USER = "overlayOwnerUserId"
    private const val PREF_PENDING_PERMISSION = "overlayPermissionPending"
    private const val PREF_PENDING_TARGET = "overlayPendingTarget"
    private const val PREF_PENDING_TITLE = "overlayPendingTitle"
    /**
     * Keys of the older single-target layout, which migrateLegacy converts; LEGACY_X and LEGACY_Y
     * are also the prefixes of the per-target position keys.
     */
    private const val LEGACY_TARGET = "overlayTarget"
    private const val LEGACY_TITLE = "overlayTargetTitle"
    private const val LEGACY_X = "overlayX"
    private const val LEGACY_Y = "overlayY"
    /**
     * Sizes in dp, converted to pixels through dp() with the overlay context's density.
     */
    private const val EDGE_MARGIN_DP = 12
    private const val PILL_WIDTH_DP = 218
    private const val PILL_HEIGHT_DP = 64
    private const val PILL_GAP_DP = 12
    private const val DEFAULT_Y_DP = 220

    /**
     * Main-looper handler shared by the restore retry, the per-pill ticker and the long-press drag
     * timer, so all three run on the main thread.
     */
    private val ui = Handler(Looper.getMainLooper())

    /**
     * One live pill: key is both the map key and the preference suffix; target and fallbackTitle
     * are rewritten by refreshEntry and startOverlayTalk; params is the live layout that drag,
     * reflow and the corner move change before calling updateViewLayout.
     */
    data class Entry(
        val key: String,
        var target: ConnectionTarget?,
        var fallbackTitle: String,
        val view: OverlayPillView,
        val params: WindowManager.LayoutParams,
    )

    /**
     * Result of presentationFor: talk eligibility, what the pill shows, and the name of whoever is
     * streaming to this key, if anyone.
     */
    data class EntryPresentation(
        val eligibility: OverlayTalkEligibility,
        val presentation: OverlayPresentation,
        val speaker: String?,
    )
    /**
     * Insertion-ordered, so lastOrNull in the ticker picks the most recently added pill as the one
     * that reflows the others; this map is the only record of attached windows.
     */
    private val entries = LinkedHashMap<String, Entry>()
    /**
     * Holds the key of the pill that currently owns talk (talkOwner.key) together with its
     * attempt; the start, stop and toggle paths all go through it.
     */
    private val talkOwner = OverlayTalkOwner()
    /**
     * These three are set by the first successful showTarget and cleared whenever the last entry
     * is removed, so the next show builds a fresh context and manager.
     */
    private var wm: WindowManager? = null
    private var appContext: Context? = null
    private var windowContext: Context? = null
    /**
     * Key of the pill that was last dragged or sent to a corner; reflowVisibleEntries places it
     * first, so the other pills move around it.
     */
    private var layoutAnchorKey: String? = null
    /**
     * Pending 5 s restore runnable; a non-null value means one is already queued.
     */
    private var restoreRetry: Runnable? = null
    /**
     * The trash window exists only during a drag; trashOwnerKey names the pill being dragged, so
     * hideTrash(key) from another pill leaves it alone, and the ticker skips reflow while it is
     * set.
     */
    private var trash: OverlayTrashView? = null
    private var trashParams: WindowManager.LayoutParams? = null
    internal var trashOwnerKey: String? = null

    val isShowing: Boolean
        get() = entries.isNotEmpty()

    /**
     * True only when a window for the key is attached now, unlike isRequestedFor, which also
     * counts keys saved for restore.
     */
    fun isEnabledFor(context: Context, target: ConnectionTarget): Boolean =
        entries.containsKey(target.key)

    fun isRequestedFor(context: Context, target: ConnectionTarget): Boolean =
        entries.containsKey(target.key) || storedKeys(context).contains(target.key)

    fun hasPermission(context: Context): Boolean =
        Settings.canDrawOverlays(context)

    /**
     * System overlay-permission screen for this package; NEW_TASK lets it start from a
     * non-activity context.
     */
    fun permissionIntent(context: Context): Intent =
        Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Toggle the floating mic for [target] (default the currently active target)
     * without leaving the app. Returns whether the pill is now visible; without
     * overlay permission nothing is shown and the result is false.
     */
    fun toggle(context: Context, target: ConnectionTarget? = null): Boolean {
        // An explicit target wins, otherwise the active PTT target; with neither there is nothing
        // to toggle.
        val resolved = target ?: PttButtons.activeTarget() ?: return false
        val key = resolved.key
        val stored = storedKeys(context)
        // A key that is only saved, with no window yet, also counts as on, so toggling it removes
        // the saved entry instead of adding a second one.
        if (entries.containsKey(key) || stored.contains(key)) {
            removeTarget(context, key, notify = false)
            return false
        }
        showTarget(context, key, resolved, resolved.title, notify = false)
        // showTarget can fail without permission, when there is no room, or on an addView error,
        // so the map is checked instead.
        return entries.containsKey(key)
    }

    /**
     * Turns the feature off completely: talk stops, windows go, and every preference the overlay
     * writes is removed, including legacy and pending-permission keys.
     */
    fun disable(context: Context) {
        val app = context.applicationContext
        val fromStore = storedKeys(app)
        val active = entries.keys
        // The union is built before removeAllWindows clears the map, since entries.keys is a live
        // view. This way metadata is cleared both for saved keys and for keys that only have a
        // window.
        val allKeys = fromStore + active
        cancelRestoreRetry()
        removeAllWindows(clearPending = true)
        val editor = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PREF_ENABLED, false)
        editor.remove(PREF_TARGETS)
        editor.remove(PREF_OWNER_USER)
        editor.remove(LEGACY_TARGET)
        editor.remove(LEGACY_TITLE)
        editor.remove(LEGACY_X)
        editor.remove(LEGACY_Y)
        editor.remove(PREF_PENDING_PERMISSION)
        editor.remove(PREF_PENDING_TARGET)
        editor.remove(PREF_PENDING_TITLE)
        for (key in allKeys) {
            removeTargetMetadata(editor, key)
        }
        editor.apply()
    }

    /**
     * Removes the windows and any talk but keeps the preferences, so restoreIfEnabled can bring
     * the same pills back.
     */
    fun hide(context: Context) {
        cancelRestoreRetry()
        removeAllWindows(clearPending = true)
    }

    /**
     * Saves the pending target first so consumePermissionRequest can show it when the user comes
     * back. It then tries the manager activity and the system settings screen in turn. The pending
     * state is wiped only when both launches fail.
     */
    fun requestPermission(context: Context, target: ConnectionTarget? = null): Boolean {
        val resolved = target ?: PttButtons.activeTarget()
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putBoolean(PREF_PENDING_PERMISSION, true)
            if (resolved == null) {
                remove(PREF_PENDING_TARGET)
                remove(PREF_PENDING_TITLE)
            } else {
                putString(PREF_PENDING_TARGET, resolved.key)
                putString(PREF_PENDING_TITLE, resolved.title)
            }
            apply()
        }
        // An explicit class in another package; if it cannot be started, launchPermissionIntent
        // returns false and the system screen is tried.
        val managerIntent = Intent()
            .setClassName("tt.push.manage", "tt.push.manage.OverlayPermissionActivity")
        if (launchPermissionIntent(context, managerIntent)) {
            return true
        }
        if (launchPermissionIntent(context, permissionIntent(context))) {
            return true
        }
        clearPendingPermission(prefs)
        return false
    }

    /**
     * Returns null when no request was pending, false when permission is still missing or no
     * target was saved, and otherwise whether the pill is now shown. The pending keys are cleared
     * on every non-null path, so each request is consumed once.
     */
    fun consumePermissionRequest(context: Context): Boolean? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean(PREF_PENDING_PERMISSION, false)) return null
        val key = prefs.getString(PREF_PENDING_TARGET, null)
        val title = prefs.getString(PREF_PENDING_TITLE, null)
        clearPendingPermission(prefs)
        if (!hasPermission(context) || key == null) return false
        val target = AppHub.resolveConvoTarget(key)
        // Title chain: the saved pending title, else the resolved target's title, else a label by
        // key prefix; for example, a key starting with "d:" with neither gives "Direct contact".
        val fallbackTitle = title ?: target?.title ?: targetFallbackTitle(key)
        showTarget(context, key, target, fallbackTitle, notify = false)
        return entries.containsKey(key)
    }

    fun onTargetsAvailable(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Does nothing unless the overlay was left enabled.
        if (prefs.getBoolean(PREF_ENABLED, false)) restoreIfEnabled(context)
    }

    fun onAccountAuthenticated(context: Context, userId: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Asks shouldClearOverlayForAuthentication about the stored owner, the current user and
        // the new user, passing whether any overlay state exists; on true, everything is disabled
        // before the new owner is written.
        val disableForAccountChange = shouldClearOverlayForAuthentication(
            prefs.getString(PREF_OWNER_USER, null),
            AppHub.currentUser?.id,
            userId,
            prefs.getBoolean(PREF_ENABLED, false) || storedKeys(context).isNotEmpty(),
        )
        if (disableForAccountChange) {
            disable(context)
        }
        // The owner is written even when nothing was cleared, so later checks compare against this
        // user.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(PREF_OWNER_USER, userId)
            .apply()
    }

    /**
     * Any queued retry is cancelled first, so at most one is pending after this call.
     */
    fun restoreIfEnabled(context: Context) {
        val app = context.applicationContext
        cancelRestoreRetry()
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val stored = storedKeys(app)
        // A stored legacy target key wins over the active target's key as the input to the
        // restore-state check.
        val storedTargetKey = prefs.getString(LEGACY_TARGET, null)
            ?: PttButtons.activeTarget()?.key
        val restoreState = legacyOverlayRestoreState(
            prefs.getBoolean(PREF_ENABLED, false),
            hasPermission(app),
            stored.isNotEmpty(),
            storedTargetKey,
        )
        when (restoreState) {
            LegacyOverlayRestoreState.NONE -> return
            // With no resolvable target yet, the restore is retried in 5 s instead of being
            // dropped.
            LegacyOverlayRestoreState.WAITING_FOR_TARGET -> {
                scheduleRestoreRetry(app)
                return
            }
            LegacyOverlayRestoreState.READY -> Unit
        }
        // migrateLegacy returns the saved set or converts the legacy single target; an empty
        // result means nothing to show yet, so a retry is queued.
        val keys = migrateLegacy(app)
        if (keys.isEmpty()) {
            scheduleRestoreRetry(app)
            return
        }
        // Sorted, so the restore order, and with it the map order and which pill reflows, is the
        // same on each run. notify=true makes a lack of space log instead of showing a toast.
        for (key in keys.sorted()) {
            if (entries.containsKey(key)) continue
            val target = AppHub.resolveConvoTarget(key)
            val fallbackTitle = savedTitle(app, key) ?: target?.title ?: targetFallbackTitle(key)
            showTarget(app, key, target, fallbackTitle, notify = true)
        }
        val activatedTargetKeys = entries.keys
        // The wanted keys are compared with the keys that actually got windows;
        // needsOverlayAttachRetry decides whether another pass is queued.
        if (needsOverlayAttachRetry(keys, activatedTargetKeys)) {
            scheduleRestoreRetry(app)
        }
    }

    /**
     * At most one retry is queued. The runnable clears its own slot before running restore again,
     * so that run may queue the next one.
     */
    private fun scheduleRestoreRetry(context: Context) {
        if (restoreRetry != null) {
            return
        }
        // The runnable captures only the application context.
        val app = context.applicationContext
        val retry = Runnable {
            restoreRetry = null
            restoreIfEnabled(app)
        }
        ui.postDelayed(retry, 5000L)
        restoreRetry = retry
    }

    private fun cancelRestoreRetry() {
        restoreRetry?.let(ui::removeCallbacks)
        restoreRetry = null
    }

    /**
     * Shows one pill for key. Returns true if it is already shown or was attached now, and false
     * without permission, with no room, or when addView fails.
     */
    @SuppressLint("RtlHardcoded")
    private fun showTarget(
        context: Context,
        key: String,
        target: ConnectionTarget?,
        fallbackTitle: String,
        notify: Boolean,
    ): Boolean {
        if (entries.containsKey(key)) return true
        if (!hasPermission(context)) {
            return false
        }
        val app = context.applicationContext
        // The window context and manager are created once and shared by every pill until the last
        // one is removed.
        val overlayContext = windowContext ?: createOverlayWindowContext(app).also { windowContext = it }
        val mgr = wm ?: overlayContext.getSystemService(WindowManager::class.java)!!.also { wm = it }
        appContext = app
        val density = overlayContext.resources.displayMetrics.density
        val margin = dp(EDGE_MARGIN_DP, density)

        val safe = safeArea(mgr)
        // Width is 218dp capped at the safe width minus both margins, but never below 160dp. At
        // density 2 with a 400px safe width: margin 24, cap max(352, 320)=352, and min(436,
        // 352)=352.
        val panelW = dp(PILL_WIDTH_DP, density).coerceAtMost((safe.width - margin * 2).coerceAtLeast(dp(160, density)))
        val panelH = dp(PILL_HEIGHT_DP, density)
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A saved spot is used only if both coordinates exist; otherwise the pill starts at the
        // left margin, 220dp down.
        val hasSavedPosition = prefs.contains(xPref(key)) && prefs.contains(yPref(key))
        val initialX =
            if (hasSavedPosition) {
                prefs.getInt(xPref(key), margin)
            } else {
                margin
            }
        val initialY =
            if (hasSavedPosition) {
                prefs.getInt(yPref(key), dp(DEFAULT_Y_DP, density))
            } else {
                dp(DEFAULT_Y_DP, density)
            }
        val gap = dp(PILL_GAP_DP, density)
        // Rectangles of the pills already shown, so the new one is placed clear of them.
        val occupied = entries.values.map { entry ->
            OverlayRect(
                entry.params.x,
                entry.params.y,
                entry.params.x + entry.params.width,
                entry.params.y + entry.params.height,
            )
        }
        // findAvailableOverlayPosition starts from the preferred spot; a null result is treated as
        // no room.
        val position = findAvailableOverlayPosition(
            initialX,
            initialY,
            panelW,
            panelH,
            safe,
            margin,
            gap,
            occupied,
        )
        if (position == null) {
            // notify is true on automatic restore, where failures are only logged; a user action
            // gets a toast.
            if (notify) {
                Log.w(TAG, "not enough display space to restore floating PTT for $key")
            } else {
                Toast.makeText(app, "No room for another floating PTT", Toast.LENGTH_SHORT).show()
            }
            // With no other pill, the shared window state is dropped, as removeTarget does.
            if (entries.isEmpty()) {
                wm = null
                appContext = null
                windowContext = null
            }
            return false
        }

        // lateinit lets the accessibility callback refer to the pill it is being handed to.
        lateinit var bubble: OverlayPillView
        bubble = OverlayPillView(
            overlayContext,
            density,
            { removeTarget(app, key, notify = true) },
            { moveToNextCorner(key, density) },
            { toggleAccessibilityTalk(key, bubble) },
        )
        val params = WindowManager.LayoutParams(
            panelW,
            panelH,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            overlayWindowFlags(),
            PixelFormat.TRANSLUCENT,
        ).apply {
            // Absolute TOP|LEFT gravity, so x and y are pixels from the top-left, matching the
            // safe-area math.
            gravity = Gravity.TOP or Gravity.LEFT
            x = position.x
            y = position.y
        }
        // Clamped again because a saved position can lie outside the current safe area.
        clampParams(mgr, params, density)
        val entry = Entry(key, target, fallbackTitle, bubble, params)
        // Both gestures are installed before addView, so the first touch is handled.
        installDragGesture(app, mgr, entry, density)
        installMicGesture(entry)

        // Only after addView succeeds is the pill recorded, saved, bound and ticking. On failure,
        // talk input is disabled on the unattached view.
        return runCatching {
            mgr.addView(bubble, params)
        }.onSuccess {
            entries[key] = entry
            persistTarget(app, entry)
            refreshEntry(entry)
            startTicker(entry, density)
        }.onFailure { error ->
            bubble.disableTalkInput()
            Log.w(TAG, "overlay addView failed for $key", error)
            if (entries.isEmpty()) {
                wm = null
                appContext = null
                windowContext = null
            }
        }.isSuccess
    }

    /**
     * Every 250 ms while the entry is shown: release ended talk attempts, refresh the
     * pill, and let the last pill reflow all visible pills when no drag is in progress.
     */
    private fun startTicker(
        entry: Entry,
        density: Float,
    ) {
        ui.post(object : Runnable {
            override fun run() {
                // Stops once the entry is removed or replaced by a new Entry for the same key,
                // because identity rather than key is compared.
                if (entries[entry.key] !== entry) {
                    return
                }
                // clearIfEnded hands back the key whose attempt AppHub no longer reports active,
                // and that pill's pressed state is reset.
                val endedKey = talkOwner.clearIfEnded(AppHub::isTalkAttemptActive)
                if (endedKey != null) {
                    entries[endedKey]?.view?.setLocallyPressed(false)
                }
                refreshEntry(entry)
                val manager = wm
                // Only the last pill in map order reflows, so all pills are re-placed once per
                // tick rather than once per pill, and never while a drag holds the trash.
                if (manager != null && entries.values.lastOrNull() === entry && trashOwnerKey == null) {
                    reflowVisibleEntries(manager, density)
                }
                ui.postDelayed(this, 250L)
            }
        })
    }

    /** Re-places the visible pills, the anchor pill first, and saves moved positions. */
    private fun reflowVisibleEntries(
        manager: WindowManager,
        density: Float,
    ) {
        if (entries.isEmpty()) return
        val anchor = layoutAnchorKey
        // sortedBy on a Boolean puts false first, so the anchor (key == anchor gives false) leads.
        // The stable sort keeps the rest in map order.
        val ordered = entries.values.sortedBy { it.key != anchor }
        val safe = safeArea(manager)
        val margin = dp(EDGE_MARGIN_DP, density)
        val items = ordered.map { entry ->
            OverlayLayoutItem(entry.params.x, entry.params.y, entry.params.width, entry.params.height)
        }
        // Pairs each pill with its reflowed spot; a null spot falls back to clamping the pill
        // where it is.
        val placed = ordered.zip(reflowOverlayPositions(items, safe, margin, dp(PILL_GAP_DP, density)))
        for ((entry, reflowed) in placed) {
            val position = reflowed
                ?: clampOverlayPosition(
                    entry.params.x,
                    entry.params.y,
                    entry.params.width,
                    entry.params.height,
                    safe,
                    margin,
                )
            // Only pills that actually moved are updated and saved, so a steady layout writes no
            // preferences.
            if (position.x != entry.params.x || position.y != entry.params.y) {
                entry.params.x = position.x
                entry.params.y = position.y
                runCatching { manager.updateViewLayout(entry.view, entry.params) }
                appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putInt(xPref(entry.key), position.x)
                    ?.putInt(yPref(entry.key), position.y)
                    ?.apply()
            }
        }
    }

    /**
     * Re-resolves the entry's target, keeps its stored title current and binds the
     * pill with its presentation, accent, status label and short label.
     */
    private fun refreshEntry(entry: Entry) {
        val target = AppHub.resolveConvoTarget(entry.key)
        val context = appContext
        val currentUserId = AppHub.currentUser?.id
        // Claims the overlay for the signed-in user when no owner was recorded, so
        // onAccountAuthenticated can later detect a different user.
        if (context != null && currentUserId != null) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (prefs.getString(PREF_OWNER_USER, null) == null) {
                prefs.edit().putString(PREF_OWNER_USER, currentUserId).apply()
            }
        }
        // When resolution fails while talk is not allowed, the previous target is kept so the pill
        // still shows it; otherwise an unresolved target becomes null.
        val resolved =
            when {
                target != null -> target
                !AppHub.isTalkAllowed() && entry.target?.key == entry.key -> entry.target
                else -> null
            }
        entry.target = resolved
        // Keeps both the in-memory and the saved title in step with the live target's title.
        if (target != null && target.title != entry.fallbackTitle) {
            entry.fallbackTitle = target.title
            appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString(titlePref(entry.key), target.title)
                ?.apply()
        }

        val presentation = presentationFor(entry, resolved)
        val eligibility = presentation.eligibility
        // CONNECTING and UNAVAILABLE bind with no target, so the pill falls back to its title and
        // status label.
        val effective = resolved?.takeUnless { eligibility == OverlayTalkEligibility.CONNECTING || eligibility == OverlayTalkEligibility.UNAVAILABLE }
        // The status label depends on the key prefix: a missing target reads UNAVAILABLE while
        // talk is allowed and CONNECTING otherwise. For example, a "c:" key with no target and
        // talk not allowed shows "CHANNEL · CONNECTING…".
        val connecting = entry.key.startsWith("c:") && effective == null
        val statusLabel =
            when {
                connecting && AppHub.isTalkAllowed() -> "CHANNEL \u00b7 UNAVAILABLE"
                connecting -> "CHANNEL \u00b7 CONNECTING\u2026"
                entry.key.startsWith("d:") && effective == null && AppHub.isTalkAllowed() -> "DIRECT \u00b7 UNAVAILABLE"
                entry.key.startsWith("d:") && effective == null -> "DIRECT \u00b7 CONNECTING\u2026"
                entry.key == "echo" && effective == null -> "AUDIO TEST \u00b7 CONNECTING\u2026"
                else -> null
            }
        entry.view.bind(
            effective,
            presentation.presentation,
            resolvedAccent(),
            entry.fallbackTitle,
            statusLabel,
            eligibility == OverlayTalkEligibility.ALLOWED && presentation.presentation == OverlayPresentation.IDLE,
            when {
                // Receiving outranks the eligibility messages; a missing speaker name shows
                // SOMEONE.
                presentation.presentation == OverlayPresentation.RECEIVING -> "RECEIVING \u00b7 ${presentation.speaker ?: "SOMEONE"}"
                eligibility == OverlayTalkEligibility.TEXT_ONLY -> "TEXT ONLY"
                eligibility == OverlayTalkEligibility.NO_KEY -> "ENCRYPTION KEY UNAVAILABLE"
                eligibility == OverlayTalkEligibility.RECEIVING -> "RECEIVING"
                else -> null
            },
        )
    }

    private fun presentationFor(
        entry: Entry,
        target: ConnectionTarget?,
    ): EntryPresentation {
        // Combines whether this pill owns talk, whether any pill does, the global PTT state and an
        // incoming stream into the presentation. Those results then feed overlayTalkEligibility.
        val receivingName = AppHub.activeStreamNames[entry.key]
        val presentation =
            overlayPresentation(
                talkOwner.key == entry.key,
                talkOwner.key != null,
                AppHub.pttActiveState.value,
                receivingName != null,
            )
        // For a NoTarget, or a target reporting not available, the talk check passes without
        // asking AppHub.canTalkTo; only an available real target is checked.
        val missingIdentityTerminal = target is NoTarget
        val eligibility =
            overlayTalkEligibility(
                target != null,
                AppHub.isTalkAllowed(),
                missingIdentityTerminal,
                target != null && target.isReady(),
                target != null && (missingIdentityTerminal || !target.isAvailable() || AppHub.canTalkTo(target)),
                presentation == OverlayPresentation.RECEIVING,
                entries[entry.key] === entry,
            )
        return EntryPresentation(eligibility, presentation, receivingName)
    }

    /**
     * Mic touch: talk starts on press and stops on release, cancel, or when the
     * finger leaves the button.
     */
    private fun installMicGesture(entry: Entry) {
        // Per-pill slot holding the attempt between press and release.
        var activeAttempt: TalkAttempt? = null
        entry.view.micButton.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The pressed look is set before starting, so startOverlayTalk can undo it on
                    // refusal.
                    entry.view.setLocallyPressed(true)
                    activeAttempt = startOverlayTalk(entry)
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    activeAttempt?.let { stopOverlayTalk(entry.key, it) }
                    activeAttempt = null
                    // performClick keeps the release visible to accessibility services.
                    view.performClick()
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Leaving the button bounds stops talk but keeps consuming the gesture; moving
                    // back inside does not restart it.
                    val inside =
                        event.x >= 0 &&
                            event.y >= 0 &&
                            event.x <= view.width &&
                            event.y <= view.height
                    if (!inside) {
                        activeAttempt?.let { stopOverlayTalk(entry.key, it) }
                        activeAttempt = null
                    }
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_CANCEL -> {
                    activeAttempt?.let { stopOverlayTalk(entry.key, it) }
                    activeAttempt = null
                    return@setOnTouchListener true
                }
            }
            // Every other action is consumed as well.
            true
        }
    }

    private fun startOverlayTalk(entry: Entry): TalkAttempt? {
        // Resolution mirrors refreshEntry: the kept target is used only when talk is not allowed
        // and its key still matches.
        val target = AppHub.resolveConvoTarget(entry.key) ?: entry.target?.takeIf { !AppHub.isTalkAllowed() && it.key == entry.key }
        val presentation = presentationFor(entry, target)
        // A non-idle presentation (someone receiving, or another pill talking) refuses with a
        // message passed to AppHub.snoozeThirtyMinutes.
        if (presentation.presentation != OverlayPresentation.IDLE) {
            entry.view.setLocallyPressed(false)
            val message =
                if (presentation.presentation == OverlayPresentation.RECEIVING) {
                    "${presentation.speaker ?: "Someone"} is talking"
                } else {
                    "Another push-to-talk is active"
                }
            AppHub.snoozeThirtyMinutes(message)
            return null
        }
        // Any eligibility other than ALLOWED, or no target, refuses with a message naming the
        // cause.
        if (presentation.eligibility != OverlayTalkEligibility.ALLOWED || target == null) {
            entry.view.setLocallyPressed(false)
            val message =
                when (presentation.eligibility) {
                    OverlayTalkEligibility.TEXT_ONLY -> "Voice isn't available in ${target?.title ?: entry.fallbackTitle}"
                    OverlayTalkEligibility.NO_KEY -> "Encryption key isn't available for ${target?.title ?: entry.fallbackTitle}"
                    OverlayTalkEligibility.CONNECTING -> "Reconnecting \u2014 try again in a moment"
                    OverlayTalkEligibility.RECEIVING -> "${presentation.speaker ?: "Someone"} is talking"
                    OverlayTalkEligibility.UNAVAILABLE, OverlayTalkEligibility.ALLOWED -> "That talk target is unavailable"
                }
            AppHub.snoozeThirtyMinutes(message)
            return null
        }

        // tryAcquire receives the key, whether the pill is idle, and a starter lambda; a null
        // result means no attempt, so the press is undone.
        val attempt =
            talkOwner.tryAcquire(
                entry.key,
                presentation.presentation == OverlayPresentation.IDLE,
                { AppHub.startTalkAttempt(target) },
            ) ?: run {
                entry.view.setLocallyPressed(false)
                return null
            }

        // Remembers the target that started talk, so refreshEntry can fall back to it.
        entry.target = target
        return attempt
    }

    /**
     * Tap-to-toggle path: a held attempt for this key is stopped and false is returned; otherwise
     * talk is started and the result says whether it began.
     */
    private fun toggleAccessibilityTalk(
        key: String,
        view: OverlayPillView,
    ): Boolean {
        val held = talkOwner.currentAttempt(key)
        if (held != null) {
            stopOverlayTalk(key, held)
            return false
        }

        val entry = entries[key] ?: return false
        val started = startOverlayTalk(entry) != null
        if (!started) {
            view.setLocallyPressed(false)
        }
        return started
    }

    private fun stopOverlayTalk(
        key: String,
        attempt: TalkAttempt,
    ) {
        // Only when talkOwner.release hands back an attempt is the pressed look reset and AppHub
        // told to stop; a null result ends the call here.
        val released = talkOwner.release(key, attempt) ?: return
        entries[key]?.view?.setLocallyPressed(false)
        AppHub.stopTalkAttempt(released)
    }

    /**
     * Drag: a long press or a move past the touch slop starts it; the pill follows
     * the finger (clamped to the safe area) and is removed when dropped on the trash.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun installDragGesture(
        context: Context,
        mgr: WindowManager,
        entry: Entry,
        density: Float,
    ) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Slop and long-press timeout come from the platform, so drag thresholds match the
        // system's.
        val slop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
        val longPressMs = ViewConfiguration.getLongPressTimeout().toLong()
        // Per-gesture state shared by the listener and the two local functions, reset on each
        // ACTION_DOWN.
        var downRawX = 0f
        var downRawY = 0f
        var startX = 0
        var startY = 0
        var dragging = false
        var overTrash = false
        var gestureTravel = 0f
        var pendingDrag: Runnable? = null

        fun beginDrag(haptic: Boolean) {
            // Guarded so that the long-press timer and a slop move cannot both begin a drag, and a
            // removed pill cannot start one.
            if (dragging || entries[entry.key] !== entry) {
                return
            }
            dragging = true
            layoutAnchorKey = entry.key
            entry.view.setDragging(true)
            showTrash(mgr, density, entry.key)
            if (haptic) {
                entry.view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }

        // Cancels the long-press timer and hides this pill's trash. It then either removes the
        // target or clamps, applies and saves the drop position.
        fun finishDrag(delete: Boolean) {
            pendingDrag?.let(ui::removeCallbacks)
            pendingDrag = null
            hideTrash(entry.key)
            entry.view.setDragging(false)
            if (delete) {
                removeTarget(context, entry.key, notify = true)
            } else if (entries[entry.key] === entry) {
                clampParams(mgr, entry.params, density)
                runCatching { mgr.updateViewLayout(entry.view, entry.params) }
                val p = prefs.edit()
                p.putInt(xPref(entry.key), entry.params.x)
                p.putInt(yPref(entry.key), entry.params.y)
                p.apply()
            }
            dragging = false
            overTrash = false
        }

        entry.view.dragSurface.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    startX = entry.params.x
                    startY = entry.params.y
                    dragging = false
                    overTrash = false
                    gestureTravel = 0f
                    // If the finger stays down for the long-press timeout, the drag starts with
                    // haptic feedback.
                    pendingDrag =
                        Runnable { beginDrag(haptic = true) }.also {
                            ui.postDelayed(it, longPressMs)
                        }
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    // Largest squared distance from the down point seen in this gesture;
                    // shouldDeleteOverlayDrop receives it with the DELETE_TRAVEL_DP threshold.
                    gestureTravel = maxOf(gestureTravel, dx * dx + dy * dy)
                    // Either axis past the slop starts a drag without haptics; with a 16px slop,
                    // dx=20 and dy=3 starts it.
                    if (abs(dx) > slop || abs(dy) > slop) {
                        beginDrag(haptic = false)
                    }
                    if (dragging) {
                        // The position comes from the total offset since the down point, not from
                        // summed steps, so rounding does not drift.
                        entry.params.x = (startX + dx).toInt()
                        entry.params.y = (startY + dy).toInt()
                        clampParams(mgr, entry.params, density)
                        runCatching { mgr.updateViewLayout(entry.view, entry.params) }
                        val bounds = trashBounds()
                        val hovering =
                            bounds != null &&
                                isOverlayOverCircularTrash(
                                    entry.params.x,
                                    entry.params.y,
                                    entry.params.width,
                                    entry.params.height,
                                    bounds,
                                    dp(TRASH_HIT_RADIUS_DP, density),
                                )
                        // The armed look and the tick fire only when hovering flips, not on every
                        // move.
                        if (hovering != overTrash) {
                            overTrash = hovering
                            trash?.setArmed(overTrash)
                            entry.view.setDragging(true, overTrash)
                            if (overTrash) entry.view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        }
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (dragging) {
                        finishDrag(shouldDeleteOverlayDrop(overTrash, gestureTravel, dp(DELETE_TRAVEL_DP, density).toFloat()))
                    } else {
                        // A touch released before any drag started only cancels the long-press
                        // timer.
                        pendingDrag?.let(ui::removeCallbacks)
                    }
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        finishDrag(false)
                    } else {
                        pendingDrag?.let(ui::removeCallbacks)
                    }
                    true
                }
                else -> true
            }
        }
    }

    @SuppressLint("RtlHardcoded") // trash params are absolutely positioned with gravity TOP|LEFT
    private fun showTrash(
        mgr: WindowManager,
        density: Float,
        key: String,
    ) {
        // Already shown for this pill: nothing to do. For another pill, the old trash is removed
        // first.
        if (trashOwnerKey == key && trash != null) {
            return
        }
        hideTrash()
        // Uses the window context, else the app context; with neither, no trash is shown.
        val service = windowContext ?: appContext ?: return
        val size = dp(TRASH_SIZE_DP, density)
        val view = OverlayTrashView(service, density)
        val safe = safeArea(mgr)
        val params =
            WindowManager.LayoutParams(
                size,
                size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                overlayWindowFlags(notTouchable = true),
                PixelFormat.TRANSLUCENT,
            ).apply {
                gravity = Gravity.TOP or Gravity.LEFT
                // Centred horizontally in the safe area and raised 24dp off its bottom; with safe
                // left 0, width 1080 and a 208px size, x is 436.
                x = safe.left + (safe.width - size) / 2
                y = safe.bottom - dp(TRASH_BOTTOM_MARGIN_DP, density) - size
            }
        runCatching { mgr.addView(view, params) }
            .onSuccess {
                trash = view
                trashParams = params
                trashOwnerKey = key
            }.onFailure { error ->
                Log.w(TAG, "trash overlay addView failed", error)
            }
    }

    /**
     * With a key, only that pill's trash is hidden; null hides it whatever pill owns it.
     */
    private fun hideTrash(key: String? = null) {
        if (key != null && trashOwnerKey != key) {
            return
        }
        val view = trash
        trash = null
        trashParams = null
        trashOwnerKey = null
        if (view != null) runCatching { wm?.removeView(view) }
    }

    /**
     * Bounds of the trash window in the same screen pixels as pill params; null when no trash is
     * shown.
     */
    private fun trashBounds(): OverlayRect? {
        val params = trashParams ?: return null
        return OverlayRect(
            params.x,
            params.y,
            params.x + params.width,
            params.y + params.height,
        )
    }

    /**
     * Stops this key's talk first, then drops its window, saved key and metadata. PREF_ENABLED
     * follows whether any saved keys remain.
     */
    private fun removeTarget(
        context: Context,
        key: String,
        notify: Boolean,
    ) {
        val held = talkOwner.currentAttempt(key)
        if (held != null) {
            stopOverlayTalk(key, held)
        }
        hideTrash(key)
        val removed = entries.remove(key)
        // The title is read before its metadata is removed below.
        val fallbackTitle = removed?.fallbackTitle ?: savedTitle(context, key) ?: targetFallbackTitle(key)
        removed?.let { entry ->
            entry.view.disableTalkInput()
            runCatching { wm?.removeView(entry.view) }
        }
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Built from storage rather than the map, so saved keys that have no window stay saved.
        val stored = (storedKeys(context) - key).toMutableSet()
        prefs.edit().apply {
            putStringSet(PREF_TARGETS, stored)
            putBoolean(PREF_ENABLED, stored.isNotEmpty())
            removeTargetMetadata(this, key)
            apply()
        }
        if (entries.isEmpty()) {
            wm = null
            appContext = null
            windowContext = null
            layoutAnchorKey = null
        } else if (layoutAnchorKey == key) {
            layoutAnchorKey = null
        }
        if (notify) {
            Toast.makeText(app, "Floating PTT removed for $fallbackTitle", Toast.LENGTH_SHORT).show()
        }
    }

    private fun removeTargetMetadata(
        editor: SharedPreferences.Editor,
        key: String,
    ) {
        editor.remove(titlePref(key))
        editor.remove(xPref(key))
        editor.remove(yPref(key))
    }

    /**
     * With clearPending set, the owner's talk is stopped before any window goes.
     */
    private fun removeAllWindows(clearPending: Boolean) {
        if (clearPending) {
            talkOwner.key?.let { key ->
                talkOwner.currentAttempt(key)?.let { attempt -> stopOverlayTalk(key, attempt) }
            }
        }
        hideTrash()
        val mgr = wm
        // Values are copied before clearing, so removal iterates a stable list.
        val views = entries.values.toList()
        entries.clear()
        for (entry in views) {
            entry.view.disableTalkInput()
            runCatching { mgr?.removeView(entry.view) }
        }
        // A predicate that always returns false reports no attempt as active, so any remaining
        // owner is cleared.
        talkOwner.clearIfEnded { false }
        wm = null
        appContext = null
        windowContext = null
        layoutAnchorKey = null
    }

    /**
     * Clamps params into the current safe area, inset by the edge margin.
     */
    private fun clampParams(
        mgr: WindowManager,
        params: WindowManager.LayoutParams,
        density: Float,
    ) {
        val position =
            clampOverlayPosition(
                params.x,
                params.y,
                params.width,
                params.height,
                safeArea(mgr),
                dp(EDGE_MARGIN_DP, density),
            )
        params.x = position.x
        params.y = position.y
    }

    private fun safeArea(manager: WindowManager): OverlayRect {
        // Below API 30 the full display rectangle is used with no inset removal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val size = Rect().also { manager.defaultDisplay.getRectSize(it) }
            return OverlayRect(size.left, size.top, size.right, size.bottom)
        }
        val metrics = manager.currentWindowMetrics
        val bounds = metrics.bounds
        // System bars and cutout are removed regardless of visibility, so hiding the bars does not
        // enlarge the area; with 1080x2400 bounds, an 80px top and a 48px bottom, the area is 80
        // to 2352.
        val insets =
            metrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout(),
            )
        return OverlayRect(
            bounds.left + insets.left,
            bounds.top + insets.top,
            bounds.right - insets.right,
            bounds.bottom - insets.bottom,
        )
    }

    /** Moves the pill to the corner after the one nearest to it, clockwise. */
    private fun moveToNextCorner(
        key: String,
        density: Float,
    ) {
        val entry = entries[key] ?: return
        val mgr = wm ?: return
        val safe = safeArea(mgr)
        val margin = dp(EDGE_MARGIN_DP, density)
        val left = safe.left + margin
        // coerceAtLeast stops right and bottom from crossing left and top when the pill is larger
        // than the area.
        val right = (safe.right - margin - entry.params.width).coerceAtLeast(left)
        val top = safe.top + margin
        val bottom = (safe.bottom - margin - entry.params.height).coerceAtLeast(top)
        val corners = listOf(
            OverlayPosition(left, top),
            OverlayPosition(right, top),
            OverlayPosition(right, bottom),
            OverlayPosition(left, bottom),
        )
        // Squared distances are computed in Long.
        val nearestIndex =
            corners.indices.minBy { index ->
                val dx = corners[index].x.toLong() - entry.params.x.toLong()
                val dy = corners[index].y.toLong() - entry.params.y.toLong()
                dx * dx + dy * dy
            }
        // Corners are listed TL, TR, BR, BL, so +1 mod 4 moves clockwise; a pill nearest BL (index
        // 3) goes to TL (0).
        val corner = corners[(nearestIndex + 1) % corners.size]
        entry.params.x = corner.x
        entry.params.y = corner.y
        // The moved pill becomes the reflow anchor so the next reflow keeps it in the corner.
        layoutAnchorKey = key
        runCatching { mgr.updateViewLayout(entry.view, entry.params) }
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.apply {
            putInt(xPref(key), corner.x)
            putInt(yPref(key), corner.y)
            apply()
        }
        entry.view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    /** Org branding accent color, or orange when it is missing or malformed. */
    private fun resolvedAccent(): Int {
        val raw = AppHub.org?.branding?.primaryColor
        // Only seven-character strings starting with "#" are parsed, and a parse failure also
        // yields the fallback.
        if (raw != null && raw.length == 7 && raw.startsWith("#")) {
            return runCatching { Color.parseColor(raw) }.getOrDefault(0xFFFF7A00.toInt())
        }
        return 0xFFFF7A00.toInt()
    }

    /**
     * Rounds half up for positive values; 12dp at density 2.625 is 31.5+0.5, giving 32.
     */
    private fun dp(
        value: Int,
        density: Float,
    ): Int = (value * density + 0.5f).toInt()

    /**
     * The key is URI-encoded, so a key such as "c:abc" becomes "overlayX:c%3Aabc" and its ':'
     * cannot be confused with the separator.
     */
    private fun xPref(key: String): String = "$LEGACY_X:${Uri.encode(key)}"

    private fun yPref(key: String): String = "$LEGACY_Y:${Uri.encode(key)}"

    private fun titlePref(key: String): String = "overlayTitle:${Uri.encode(key)}"

    /**
     * Drops the pending flag, target and title together, so a later consume sees no request.
     */
    private fun clearPendingPermission(prefs: android.content.SharedPreferences) {
        prefs.edit()
            .remove(PREF_PENDING_PERMISSION)
            .remove(PREF_PENDING_TARGET)
            .remove(PREF_PENDING_TITLE)
            .apply()
    }

    /**
     * Own window context on the default display for the floating chrome when
     * supported (API 30+); otherwise the application context.
     */
    private fun createOverlayWindowContext(app: Context): Context =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A missing default display falls back to the application context.
            val display =
                app.getSystemService(DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY)
            if (display == null) {
                app
            } else {
                app.createDisplayContext(display)
                    .createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
            }
        } else {
            app
        }

    /**
     * NOT_FOCUSABLE leaves input focus and the keyboard with the app underneath; LAYOUT_NO_LIMITS
     * is added on API 30 and later.
     */
    private fun overlayWindowFlags(notTouchable: Boolean = false): Int {
        var flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        if (notTouchable) {
            flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }
        return flags
    }

    /**
     * Non-activity contexts need NEW_TASK; any exception from startActivity becomes false.
     */
    private fun launchPermissionIntent(
        context: Context,
        intent: Intent,
    ): Boolean {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return runCatching {
            context.startActivity(intent)
        }.isSuccess
    }

    /**
     * Generic title chosen by key prefix, used when no saved or live title exists.
     */
    private fun targetFallbackTitle(key: String): String =
        when {
            key == "echo" -> "Echo test"
            key.startsWith("c:") -> "Channel"
            key.startsWith("d:") -> "Direct contact"
            else -> "Talk target"
        }

    /**
     * Copied into a new set because the set from getStringSet must not be modified; an unset key
     * gives an empty set.
     */
    private fun storedKeys(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getStringSet(PREF_TARGETS, emptySet())?.toSet().orEmpty()
    }

    /** Moves the single-target settings of older versions into the per-target form. */
    private fun migrateLegacy(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val stored = storedKeys(context)
        // Keys already in the new form win, and nothing is migrated while the feature is disabled.
        if (stored.isNotEmpty()) return stored
        if (!prefs.getBoolean(PREF_ENABLED, false)) return emptySet()
        val storedKey = prefs.getString(LEGACY_TARGET, null)
        // The legacy key is kept even if it no longer resolves; the target is used only to fill in
        // the key and title.
        val target = storedKey?.let { AppHub.resolveConvoTarget(it) } ?: PttButtons.activeTarget()
        val legacyKey = storedKey ?: target?.key ?: return emptySet()
        val title = prefs.getString(LEGACY_TITLE, null)
            ?: target?.title
            ?: targetFallbackTitle(legacyKey)
        prefs.edit().apply {
            putStringSet(PREF_TARGETS, setOf(legacyKey))
            putString(titlePref(legacyKey), title)
            // Positions are copied only when they exist, so a missing one lets showTarget pick the
            // default spot.
            if (prefs.contains(LEGACY_X)) putInt(xPref(legacyKey), prefs.getInt(LEGACY_X, 0))
            if (prefs.contains(LEGACY_Y)) putInt(yPref(legacyKey), prefs.getInt(LEGACY_Y, 0))
            AppHub.currentUser?.id?.let { putString(PREF_OWNER_USER, it) }
            remove(LEGACY_TARGET)
            remove(LEGACY_TITLE)
            apply()
        }
        return setOf(legacyKey)
    }

    private fun savedTitle(
        context: Context,
        key: String,
    ): String? = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(titlePref(key), null)

    /**
     * Adds the key to the saved set and records its title, current position, the enabled flag and
     * the owner in one edit. It also drops the legacy single-target keys, so migrateLegacy will
     * not convert them again.
     */
    private fun persistTarget(
        context: Context,
        entry: Entry,
    ) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val keys = (storedKeys(context) + entry.key).toMutableSet()
        prefs.edit().apply {
            putStringSet(PREF_TARGETS, keys)
            putString(titlePref(entry.key), entry.target?.title ?: entry.fallbackTitle)
            putInt(xPref(entry.key), entry.params.x)
            putInt(yPref(entry.key), entry.params.y)
            putBoolean(PREF_ENABLED, true)
            AppHub.currentUser?.id?.let { putString(PREF_OWNER_USER, it) }
            remove(LEGACY_TARGET)
            remove(LEGACY_TITLE)
            apply()
        }
    }

    /**
     * Trash circle size, its gap above the safe bottom, the hit radius passed to
     * isOverlayOverCircularTrash, and the travel threshold passed to shouldDeleteOverlayDrop.
     */
    private const val TRASH_SIZE_DP = 104
    private const val TRASH_BOTTOM_MARGIN_DP = 24
    private const val TRASH_HIT_RADIUS_DP = 56
    private const val DELETE_TRAVEL_DP = 24
}

/*
 * Holds the captured arguments for three jobs-screen content bodies and runs the one chosen by
 * kind when invoked with three arguments. Kind 0 wraps a new kind 1 instance that carries the same
 * mode, list, record callback and route state, and passes it to JobsUi.JobDashboardPanel. Kind 1
 * renders a section header, a spacer, and then either an empty-state block or one row per
 * DispatchRouteRecord. Any other kind draws an ItemRef's icon and title, tinted by mode. The
 * untyped fields hold different types per kind, so they only make sense read together with kind.
 */
package app.ui

import app.theme.ThemeColors
import java.io.Serializable
import java.util.ArrayList
import tt.push.app.R
import push.app.core.DispatchRouteRecord
import push.app.core.Org
import app.dispatch2.ContactsHelper

/**
 * Composable content lambdas for the jobs screen; [kind] selects which body runs.
 */
class JobsScreenContent : Function3<Any?, Any?, Any?, Any> {
    /**
     * Selects the branch in invoke. The first constructor passes its own value, the second always
     * sets 2, and any value other than 0 or 1 takes the ItemRef branch.
     */
    @JvmField val kind: Int
    /**
     * Holds a Function1 record callback for kinds 0 and 1 and a ThemeColors palette otherwise.
     * invoke casts it according to kind.
     */
    @JvmField val callback: Any
    /**
     * Holds an x1.t0_2 route state for kinds 0 and 1 and a j2.q_2 modifier for the ItemRef branch.
     */
    @JvmField val state: Any
    /**
     * Holds either the ArrayList of records or an ItemRef. If this does not match kind, the cast
     * in invoke throws ClassCastException.
     */
    @JvmField val items: Serializable
    /**
     * In kind 1 it picks the ride or job wording. In the last branch it picks the tint and
     * modifier.
     */
    @JvmField val activeMode: Boolean

    constructor(activeMode: Boolean, list: ArrayList<*>, callback: Function1<*, *>, state: x1.t0_2, kind: Int) {
        this.kind = kind
        this.activeMode = activeMode
        this.items = list
        this.callback = callback
        this.state = state
    }

    constructor(itemRef: ItemRef, activeMode: Boolean, palette: ThemeColors, modifier: j2.q_2) {
        this.kind = 2
        this.items = itemRef
        this.activeMode = activeMode
        this.callback = palette
        this.state = modifier
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Base modifier used for the spacer in kind 1 and as the inactive icon modifier in the
        // last branch.
        val modifier: j2.q_2 = j2.n_2.a
        val activeMode = this.activeMode
        when (kind) {
            0 -> {
                val list = items as ArrayList<*>
                val onRecord = this.callback as Function1<*, *>
                val routeState = this.state as x1.t0_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                // The changed flags are masked with 0x11. Flags 0x10 give 16, and if E() is also
                // true, only R() runs. Flags 0x11 give 17 and flags 0 give 0, so the body renders
                // in both cases.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The panel's content is a fresh kind 1 instance built from the same captured
                    // values. It is passed through f2.f_2.b under a fixed integer key.
                    JobsUi.JobDashboardPanel(
                        null,
                        f2.f_2.b(995291079, JobsScreenContent(activeMode, list, onRecord, routeState, 1), composer),
                        composer,
                        48
                    )
                }
            }
            1 -> {
                val list = items as ArrayList<*>
                val onRecord = this.callback as Function1<*, *>
                val routeState = this.state as x1.t0_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The header count is list.size, so an empty list shows 0 and then takes the
                    // empty-state branch.
                    JobsUi.SectionHeader(if (activeMode) "Active rides" else "My active jobs", list.size, null, composer, 0, 4)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 4f), composer)
                    // On every path, each W call with its integer key is paired with a q(false),
                    // including the nested pair inside either hint branch.
                    if (list.isEmpty()) {
                        composer.W(-1737458543)
                        val icon = c0.e_2.l()
                        val title = if (activeMode) "No active rides" else "No active jobs"
                        val hint: String
                        if (activeMode) {
                            composer.W(-1737215441)
                            composer.q(false)
                            hint = "A ride you accept moves here with pickup, navigation, and status controls."
                        } else {
                            composer.W(-1302960471)
                            // In jobs mode the hint names the organisation. If getOrg returns
                            // null, the null-safe call passes null to OrgHelper.orgName. The
                            // result's labelRes is resolved and formatted into
                            // R.string.jobs_mine_help.
                            val org: Org? = ContactsHelper.getOrg()
                            hint = d0.g_2.M(
                                R.string.jobs_mine_help,
                                arrayOf<Any?>(d0.g_2.L(OrgHelper.orgName(org?.getName()).labelRes, composer)),
                                composer
                            )
                            composer.q(false)
                        }
                        JobsUi.EmptyState(icon, title, hint, composer, 0)
                        composer.q(false)
                    } else {
                        composer.W(-1736814332)
                        // Each element is cast to a nullable DispatchRouteRecord, so null entries
                        // reach RouteRecordRow. Any other element type fails the cast.
                        list.forEachIndexed { index, item ->
                            val record = item as DispatchRouteRecord?
                            if (index > 0) {
                                composer.W(1432532430)
                                JobsUi.ListDivider(0, composer)
                            } else {
                                composer.W(1442691974)
                            }
                            composer.q(false)
                            // RecordStateCallbacks over routeState is built only when N() returns
                            // the x1.l_2.a marker, and is then passed to g0. Otherwise the object
                            // returned by N() is used as the open handler.
                            var onOpen = composer.N()
                            if (onOpen === x1.l_2.a) {
                                onOpen = RecordStateCallbacks(routeState, 4)
                                composer.g0(onOpen)
                            }
                            JobsUi.RouteRecordRow(record, onOpen as Function2<*, *, *>, onRecord, composer, 48)
                        }
                        composer.q(false)
                    }
                }
            }
            else -> {
                // These casts assume the layout set by the second constructor: the item reference,
                // then the palette, then the modifier.
                val itemRef = items as ItemRef
                val themeColors = this.callback as ThemeColors
                val modifier2 = this.state as j2.q_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val icon = itemRef.getIcon()
                    val text = d0.g_2.L(itemRef.getTitle(), composer)
                    // Active mode uses the q2.w_2.c tint and applies size 24 to the captured
                    // modifier. Inactive mode uses the palette's textMuted color with the base
                    // modifier.
                    val tint = if (activeMode) q2.w_2.c else themeColors.textMuted
                    u1.d1_2.b(
                        icon,
                        text,
                        androidx.compose.foundation.layout.c_2.l(if (activeMode) modifier2 else modifier, 24f),
                        tint,
                        composer,
                        0,
                        0
                    )
                }
            }
        }
        return Unit
    }
}

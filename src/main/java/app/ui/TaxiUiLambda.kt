/*
 * Runs one of many small UI and state callbacks from a single class; invoke picks a branch by the
 * switchId given at construction, and every branch uses the one shared state holder. Most branches
 * cast p1 to x1.o_2 and p2 to Int, then emit text, icons, buttons or layout through that composer,
 * choosing labels, colours or click actions from state.value. Branches 3, 4, 24, 25 and 26 instead
 * take two plain values and write a new value into state.value. Branch 0 nests a second instance
 * built with switchId 1 over the same state, so both read the same value. Callers must pass
 * arguments of the types the chosen branch casts to, or the cast fails.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import tt.push.app.R
import push.app.core.RoutePayload
import push.app.core.TaxiSiteConfig
import push.app.ui.WeatherNativeWindField

// Composable content and state callbacks for several screens, chosen by switchId.
class TaxiUiLambda(@JvmField val state: x1.t0_2, @JvmField val switchId: Int) : gb.e_2<Any?, Any?, Any> {
    /**
     * The suppression covers casts the runtime can't check because of generic erasure, such as the
     * Map<String, WeatherNativeWindField> cast in branch 24; a map with other value types would
     * pass that cast and fail only later, when an entry is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
      // The when is the method's whole result; every branch ends by yielding sa.f0_2.a, so callers
      // get the same object whichever branch ran and whether or not it drew anything.
      return when (switchId) {
                // Branch 0 emits a clickable element whose inner content is branch 1 of this
                // class, so what is drawn inside changes with the same state value that the click
                // action receives.
                0 -> run {
                    val composer = p1 as x1.o_2
                    // Nothing is drawn when the low two bits of p2 equal 0b0010 and composer.E()
                    // returns true. composer.R() runs instead. Every composable branch below
                    // starts with the same test.
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // A new action is built only when composer.N() returns the very object
                        // x1.l_2.a (an identity check, not equality); otherwise whatever
                        // composer.N() returned is reused as is. The same pattern appears in most
                        // branches below.
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            // The action gets the shared state and the number 28; the other
                            // branches pass different numbers to their own action classes.
                            onClick = nf.StateIconAction(state, 28)
                            composer.g0(onClick)
                        }
                        // The fifth argument wraps a new TaxiUiLambda(state, 1), so branch 1
                        // supplies the content and shares this instance's state object.
                        u1.n3_2.e(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            f2.f_2.b(
                                1462379558,
                                TaxiUiLambda(state, 1),
                                composer,
                            ),
                            composer,
                            196614,
                            30,
                        )
                    }
                    // Returned after either path, so skipping the drawing still gives the caller
                    // the same result.
                    sa.f0_2.a
                }

                // Branch 1 draws one icon with a text description; both depend on state.value read
                // as Boolean, so a null or non-Boolean value fails the cast.
                1 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        val icon: w2.f_2
                        // When state.value is true the hand-built vector below is used; when false
                        // the icon comes from j7.a_2.B().
                        if (state.value as Boolean) {
                            // The vector is kept in the static field kc.d_2.i, so it is built at
                            // most once per process while the field stays set; later true calls
                            // reuse it.
                            var cached = kc.d_2.i
                            if (cached == null) {
                                // The builder's name and the path calls that follow define the
                                // shape; changing any call, value or their order changes the
                                // outline drawn.
                                val builder = w2.e_2("Filled.VisibilityOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                                val fill = q2.v0_2(q2.w_2.b)
                                val path = o6.a_2.f(12.0f, 7.0f)
                                path.l(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f)
                                path.l(0.0f, 0.65f, -0.13f, 1.26f, -0.36f, 1.83f)
                                path.s(2.92f, 2.92f)
                                path.l(1.51f, -1.26f, 2.7f, -2.89f, 3.43f, -4.75f)
                                path.l(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
                                path.l(-1.4f, 0.0f, -2.74f, 0.25f, -3.98f, 0.7f)
                                path.s(2.16f, 2.16f)
                                path.k(10.74f, 7.13f, 11.35f, 7.0f, 12.0f, 7.0f)
                                path.i()
                                path.t(2.0f, 4.27f)
                                path.s(2.28f, 2.28f)
                                path.s(0.46f, 0.46f)
                                path.k(3.08f, 8.3f, 1.78f, 10.02f, 1.0f, 12.0f)
                                path.l(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
                                path.l(1.55f, 0.0f, 3.03f, -0.3f, 4.38f, -0.84f)
                                path.s(0.42f, 0.42f)
                                path.r(19.73f, 22.0f)
                                path.r(21.0f, 20.73f)
                                // Part of the same outline, built through o6.a_2.C with the path
                                // as its first argument rather than as a method on the path.
                                o6.a_2.C(path, 3.27f, 3.0f, 2.0f, 4.27f)
                                path.t(7.53f, 9.8f)
                                path.s(1.55f, 1.55f)
                                path.l(-0.05f, 0.21f, -0.08f, 0.43f, -0.08f, 0.65f)
                                path.l(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                                path.l(0.22f, 0.0f, 0.44f, -0.03f, 0.65f, -0.08f)
                                path.s(1.55f, 1.55f)
                                path.l(-0.67f, 0.33f, -1.41f, 0.53f, -2.2f, 0.53f)
                                path.l(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                                path.l(0.0f, -0.79f, 0.2f, -1.53f, 0.53f, -2.2f)
                                path.i()
                                path.t(11.84f, 9.02f)
                                path.s(3.15f, 3.15f)
                                path.s(0.02f, -0.16f)
                                path.l(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                                path.s(-0.17f, 0.01f)
                                path.i()
                                // The finished path data (path.A) is added to the builder with the
                                // solid fill made at the start of this block.
                                w2.e_2.a(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
                                // The built result is stored before use so the null test above
                                // skips the whole build on every later call.
                                cached = builder.b()
                                kc.d_2.i = cached
                            }
                            icon = cached
                        } else {
                            // In this case nothing is cached here; each call asks j7.a_2.B()
                            // again.
                            icon = j7.a_2.B()
                        }
                        val description: String
                        // State is read a second time rather than reusing the earlier test; both
                        // reads see the same value within one call unless something changes it in
                        // between.
                        if (state.value as Boolean) {
                            // The true case loads auth_hide_password through x3.j.i, passing the
                            // composer twice along with the key 892455281 and false.
                            description = x3.j.i(composer, 892455281, R.string.auth_hide_password, composer, false)
                        } else {
                            // The false case opens and closes a W/q pair with nothing in between
                            // and uses a fixed English string rather than a resource, so it is not
                            // localised.
                            composer.W(-736945303)
                            composer.q(false)
                            description = "Show password"
                        }
                        // The icon and its description are drawn with the theme's iconTint colour
                        // read through the composer on every call.
                        u1.d1_2.b(
                            icon,
                            description,
                            null,
                            AppTheme.colors(composer).iconTint,
                            composer,
                            0,
                            4,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 2 emits two selectable options whose selected flags are opposite readings
                // of the same Boolean, so exactly one is selected for any true or false value.
                2 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // Example: state.value false gives isPublic true and, further down,
                        // isPrivate false.
                        val isPublic = !(state.value as Boolean)
                        // Unlike branch 0, the action is also rebuilt when composer.f(state)
                        // returns true, not only when composer.N() returns x1.l_2.a.
                        val publicChanged = composer.f(state)
                        var onPublicClick = composer.N()
                        // Either condition alone forces a fresh RadioSelectAction, which is then
                        // passed to composer.g0.
                        if (publicChanged || onPublicClick === x1.l_2.a) {
                            onPublicClick = RadioSelectAction(state, 21)
                            composer.g0(onPublicClick)
                        }
                        // Option with the public label; its click action carries the number 21.
                        u1.h5_2.b(
                            isPublic,
                            onPublicClick as gb.a_2,
                            null,
                            false,
                            SharedComposables.publicOptionLabel,
                            0L,
                            0L,
                            composer,
                            24576,
                        )
                        // Read again after the first option was emitted; both reads come from the
                        // same state object within one call.
                        val isPrivate = state.value as Boolean
                        // composer.f(state) is called a second time for this option, so each
                        // option makes its own rebuild decision.
                        val privateChanged = composer.f(state)
                        var onPrivateClick = composer.N()
                        if (privateChanged || onPrivateClick === x1.l_2.a) {
                            // Same action class as the first option but with 22, so the two
                            // options produce different actions over one state.
                            onPrivateClick = RadioSelectAction(state, 22)
                            composer.g0(onPrivateClick)
                        }
                        // Second option, with the private label and the opposite selected flag.
                        u1.h5_2.b(
                            isPrivate,
                            onPrivateClick as gb.a_2,
                            null,
                            false,
                            SharedComposables.privateOptionLabel,
                            0L,
                            0L,
                            composer,
                            24576,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 3 is a callback, not UI: p1 must be a RoutePayload and p2 a String, and
                // both are wrapped by sa.l_2 and stored as the new state value, replacing whatever
                // was there.
                3 -> run {
                    val route = p1 as RoutePayload
                    val messageId = p2 as String
                    // Assigning a fresh object means any reader of state.value sees the new route
                    // and id together.
                    state.value = sa.l_2(route, messageId)
                    sa.f0_2.a
                }

                // Branch 4 does exactly what branch 3 does; the two differ only in the switchId
                // that selects them.
                4 -> run {
                    val route = p1 as RoutePayload
                    val messageId = p2 as String
                    state.value = sa.l_2(route, messageId)
                    sa.f0_2.a
                }

                // Branch 5 emits a button labelled with the dismiss text whose click action is
                // StateTextAction with 16.
                5 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateTextAction(state, 16)
                            composer.g0(onClick)
                        }
                        // n3_2.h is called with the same fixed trailing arguments in branches 5,
                        // 8, 9, 10, 12, 13, 17, 19, 27 and the else branch; only the action and
                        // the label differ.
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.dismissLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 6 shows a hint text chosen from the string in state.value.
                6 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // "join" and "discover" get their own texts; null and any other string,
                        // including empty, fall to "Channel name".
                        u1.d6_2.b(
                            when (state.value as String?) {
                                "join" -> "Search channels"
                                "discover" -> "Search the directory"
                                else -> "Channel name"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 7 shows a title chosen from the same kind of string state as branch 6,
                // with different keys.
                7 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // "create" and "discover" match exactly; anything else, null included,
                        // shows "Join channel".
                        u1.d6_2.b(
                            when (state.value as String?) {
                                "create" -> "New channel"
                                "discover" -> "Discover channels"
                                else -> "Join channel"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 8 emits the cancel button; its action is StateTextAction with 4, so it
                // differs from branch 5 only in number and label.
                8 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateTextAction(state, 4)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.cancelLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 9 emits the close button with StateButtonAction and 18.
                9 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateButtonAction(state, 18)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.closeLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 10 emits the back button with StateButtonAction and 10.
                10 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateButtonAction(state, 10)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.backLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 11 emits the delete button through n3_2.b rather than n3_2.h, with extra
                // arguments.
                11 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateButtonAction(state, 23)
                            composer.g0(onClick)
                        }
                        // The theme's danger colour goes in through u1.t_2.a; branch 16 uses the
                        // same call, so both show the same colouring.
                        u1.n3_2.b(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            u1.t_2.a(
                                AppTheme.colors(composer).danger,
                                0L,
                                0L,
                                0L,
                                composer,
                                14,
                            ),
                            null,
                            null,
                            null,
                            SharedComposables.deleteLabel,
                            composer,
                            805306374,
                            494,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 12 emits the later button with StateButtonAction and 22.
                12 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateButtonAction(state, 22)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.laterLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 13 emits the OK button with StateDialogAction and 6.
                13 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateDialogAction(state, 6)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.okLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 14 shows a name hint; only the exact string "port" picks "Port name",
                // anything else including null shows "Place name".
                14 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        u1.d6_2.b(
                            if ((
                                    state.value as String?
                                ) == "port") {
                                "Port name"
                            } else {
                                "Place name"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 15 shows a search hint chosen by the address target held in state.
                15 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // The check uses identity against AddressTarget.Pickup, so null or any
                        // other target shows the destination hint.
                        u1.d6_2.b(
                            if ((state.value as AddressTarget?) === AddressTarget.Pickup) {
                                "Search pickup address or place"
                            } else {
                                "Search destination"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 16 emits the remove button, styled like branch 11 with the danger colour,
                // with StateClickAction and 9.
                16 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateClickAction(state, 9)
                            composer.g0(onClick)
                        }
                        u1.n3_2.b(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            u1.t_2.a(
                                AppTheme.colors(composer).danger,
                                0L,
                                0L,
                                0L,
                                composer,
                                14,
                            ),
                            null,
                            null,
                            null,
                            SharedComposables.removeLabel,
                            composer,
                            805306374,
                            494,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 17 emits the done button with StateClickAction and 8.
                17 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateClickAction(state, 8)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.doneLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 18 shows one status line for the update state held in state.value.
                18 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // A value of any other type fails the cast; null matches no is-check and
                        // falls to the else case.
                        when (val value = state.value as app.push.events.UpdateState?) {
                            is app.push.events.UpdateChecking -> {
                                // Each case opens W with its own distinct key and closes with
                                // q(false), so the cases stay apart in the composer even though
                                // they all call the same text function.
                                composer.W(-56984981)
                                u1.d6_2.b(
                                    d0.g_2.L(
                                        R.string.settings_checking,
                                        composer,
                                    ),
                                    null,
                                    AppTheme.colors(composer).textSecondary,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.l,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                // Must follow the text call; dropping it would leave the W opened
                                // above without its matching q.
                                composer.q(false)
                            }

                            is app.push.events.UpdateUpToDate -> {
                                // Up to date uses the theme's success colour; checking above uses
                                // textSecondary.
                                composer.W(-56980145)
                                u1.d6_2.b(
                                    d0.g_2.L(
                                        R.string.settings_up_to_date,
                                        composer,
                                    ),
                                    null,
                                    AppTheme.colors(composer).success,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.l,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                composer.q(false)
                            }

                            is app.push.events.UpdateDownloading -> {
                                // While downloading, the text is built from value.progress and "%"
                                // through a3.a_2.f rather than from a resource, shown in the
                                // accent colour.
                                composer.W(-56975119)
                                u1.d6_2.b(
                                    a3.a_2.f(
                                        value.progress,
                                        "%",
                                    ),
                                    null,
                                    AppTheme.colors(composer).accent,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.l,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                composer.q(false)
                            }

                            is app.push.events.UpdateFailed -> {
                                // Failure is shown in the danger colour.
                                composer.W(-56971160)
                                u1.d6_2.b(
                                    d0.g_2.L(
                                        R.string.settings_failed,
                                        composer,
                                    ),
                                    null,
                                    AppTheme.colors(composer).danger,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.l,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                composer.q(false)
                            }

                            is app.push.events.UpdateInstalling -> {
                                // Installing uses the accent colour like downloading, but a
                                // resource string.
                                composer.W(-56966355)
                                u1.d6_2.b(
                                    d0.g_2.L(
                                        R.string.settings_installing,
                                        composer,
                                    ),
                                    null,
                                    AppTheme.colors(composer).accent,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.l,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                composer.q(false)
                            }

                            else -> {
                                // The fallback offers the check text and is the only case that
                                // uses typography.m instead of typography.l.
                                composer.W(-56962135)
                                u1.d6_2.b(
                                    d0.g_2.L(
                                        R.string.settings_check,
                                        composer,
                                    ),
                                    null,
                                    AppTheme.colors(composer).accent,
                                    0L,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    AppType.typography.m,
                                    composer,
                                    0,
                                    0,
                                    65530,
                                )
                                composer.q(false)
                            }
                        }
                    }
                    sa.f0_2.a
                }

                // Branch 19 emits the keep button with StateClickAction and 19.
                19 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = StateClickAction(state, 19)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            SharedComposables.keepLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 20 lays out a column holding a fixed explanation text and, when state
                // holds a string, an error line below it.
                20 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        // The column's layout value is built first and later stored through
                        // x1.d_2.Y with i3.i_2.e.
                        val column = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                        // composer.P is read before the node is opened and compared further down
                        // to decide whether o6.a_2.w runs.
                        val compositeKey = composer.P
                        val locals = composer.m()
                        val baseModifier = j2.n_2.a
                        val modifier = j2.a_2.c(baseModifier, composer)
                        val factory = i3.i_2.b
                        // a0 opens the node; it is matched by the q(true) at the end of this
                        // branch.
                        composer.a0()
                        // When composer.O is true the node is created through factory; otherwise
                        // composer.j0() is called instead.
                        if (composer.O) {
                            composer.l(factory)
                        } else {
                            composer.j0()
                        }
                        // The column value, then the locals from composer.m(), are applied in this
                        // order; the modifier is applied after the key step.
                        x1.d_2.Y(i3.i_2.e, column, composer)
                        x1.d_2.Y(i3.i_2.d, locals, composer)
                        val setKeyHash = i3.i_2.f
                        // o6.a_2.w runs when composer.O is true or when composer.N() returns
                        // something other than the key read from composer.P.
                        if (composer.O || composer.N() != compositeKey) {
                            o6.a_2.w(
                                compositeKey,
                                composer,
                                compositeKey,
                                setKeyHash,
                            )
                        }
                        // The modifier built from the base modifier is applied last, after the key
                        // step.
                        x1.d_2.Y(i3.i_2.c, modifier, composer)
                        // Colour and typography are read once and reused for both texts below.
                        val secondaryColor = AppTheme.colors(composer).textSecondary
                        val typography = AppType.typography
                        // Fixed English text in typography.k, not read from resources, so it is
                        // not localised.
                        u1.d6_2.b(
                            "The work profile and everything inside it is deleted, including this copy of beacon.example and its encryption key. Encrypted messages held only in here become unreadable \u2014 they are not stored anywhere we can recover them from.\n\nNothing outside the work profile is touched: your personal apps, photos and accounts stay exactly as they are.\n\nYour organisation can set the profile up again afterwards.",
                            null,
                            secondaryColor,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            typography.k,
                            composer,
                            0,
                            0,
                            65530,
                        )
                        // Any non-null string, even an empty one, takes the error path; a value
                        // that is not a String fails the cast.
                        val error = state.value as String?
                        if (error == null) {
                            // The null and non-null cases open W with keys that differ by one, and
                            // the q(false) after the if closes whichever was opened.
                            composer.W(-697108981)
                        } else {
                            composer.W(-697108980)
                            // Before the error text, e1.c_2.b is called with a modifier built from
                            // the base modifier and 8.
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(baseModifier, 8), composer)
                            // The error text itself is shown in the danger colour with
                            // typography.l.
                            u1.d6_2.b(
                                error,
                                null,
                                AppTheme.colors(composer).danger,
                                0L,
                                null,
                                null,
                                0L,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                typography.l,
                                composer,
                                0,
                                0,
                                65530,
                            )
                        }
                        // Closes the W opened in either case above.
                        composer.q(false)
                        // Closes the node opened by a0; moving it before the texts would put them
                        // outside the column.
                        composer.q(true)
                    }
                    sa.f0_2.a
                }

                // Branch 21 shows a search hint; only the exact string "pickup" picks the pickup
                // text, and null or anything else shows the destination text.
                21 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        u1.d6_2.b(
                            if ((
                                    state.value as String?
                                ) == "pickup") {
                                "Search a pickup"
                            } else {
                                "Search a destination"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 22 is long enough that its body lives in publishSwitchRow, which takes
                // the same two arguments.
                22 -> publishSwitchRow(p1, p2)

                // Branch 23 shows a password hint that depends on the stored site config.
                23 -> run {
                    val composer = p1 as x1.o_2
                    // Named like the other branches' p2 value and tested the same way.
                    val `$changed` = p2 as Int
                    if ((`$changed` and 0b0011 == 0b0010) && composer.E()) {
                        composer.R()
                    } else {
                        // A null config or hasPassword() returning false gives "Password
                        // (optional)"; only a config whose hasPassword() returns true shows "New
                        // password (optional)".
                        val taxiPublishConfig = state.value as TaxiSiteConfig?
                        u1.d6_2.b(
                            if (taxiPublishConfig?.hasPassword() ==
                                true
                            ) {
                                "New password (optional)"
                            } else {
                                "Password (optional)"
                            },
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131070,
                        )
                    }
                    sa.f0_2.a
                }

                // Branch 24 records one WeatherNativeWindField under a String key in a map held in
                // state, keeping at most 32 entries.
                24 -> run {
                    val key = p1 as String
                    val field = p2 as WeatherNativeWindField
                    // A new map replaces the old one instead of changing it in place, so anything
                    // still holding the old map keeps seeing its old contents.
                    state.value =
                        (state.value as Map<String, WeatherNativeWindField>)
                            .toMutableMap()
                            .apply {
                                // Removing before putting moves an existing key to the end of the
                                // insertion order of the LinkedHashMap that toMutableMap returns,
                                // so its position reflects its latest update.
                                remove(key)
                                put(key, field)
                                // The oldest entries come first, so they are dropped first.
                                // Example: 32 entries plus a new key gives 33, and one loop pass
                                // removes the first key to get back to 32; updating a key already
                                // present keeps the size and removes nothing.
                                while (size > 32) {
                                    remove(keys.first())
                                }
                            }
                    // Nothing else reads the map here; the new map becomes state.value through the
                    // assignment above.
                    sa.f0_2.a
                }

                // Branch 25 turns a zero-based index and a total into a progress message stored in
                // state.
                25 -> run {
                    val index = p1 as Int
                    val total = p2 as Int
                    // The count is capped at total. Example: index 0 of 5 gives "Adding 1 of 5…",
                    // index 5 of 5 still gives "Adding 5 of 5…", and index 0 of 0 gives "Adding 0
                    // of 0…".
                    state.value = "Adding ${minOf(index + 1, total)} of $total…"
                    sa.f0_2.a
                }

                // Branch 26 does the same as branches 3 and 4.
                26 -> run {
                    val route = p1 as RoutePayload
                    val messageId = p2 as String
                    state.value = sa.l_2(route, messageId)
                    sa.f0_2.a
                }

                // Branch 27 emits a button whose label comes from
                // app.channel.DialogComposables.primaryButtonLabel.
                27 -> run {
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            // The action class comes from app.channel and gets 16; the else branch
                            // uses the same class with 13.
                            onClick = app.channel.StateTapAction(state, 16)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            app.channel.DialogComposables.primaryButtonLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }

                else -> run {
                    // The else branch runs for every switchId not listed above, including negative
                    // values and values above 27, and emits a button with the secondary label.
                    val composer = p1 as x1.o_2
                    if ((p2 as Int) and 0b0011 == 0b0010 && composer.E()) {
                        composer.R()
                    } else {
                        var onClick = composer.N()
                        if (onClick === x1.l_2.a) {
                            onClick = app.channel.StateTapAction(state, 13)
                            composer.g0(onClick)
                        }
                        u1.n3_2.h(
                            onClick as gb.a_2,
                            null,
                            false,
                            null,
                            null,
                            null,
                            app.channel.DialogComposables.secondaryButtonLabel,
                            composer,
                            805306374,
                            510,
                        )
                    }
                    sa.f0_2.a
                }
            }
    }

    /**
     * Lays out a row with a weighted column holding a title and a state-dependent subtitle,
     * followed by a control bound to the Boolean state; it takes invoke's raw arguments and
     * returns the same sa.f0_2.a as the other branches.
     */
    private fun publishSwitchRow(p1: Any?, p2: Any?): Any {
            val composer = p1 as x1.o_2
            // Same skip test as the other composable branches; when it holds, nothing below is
            // emitted.
            if ((
                    (p2 as Int) and 0b0011 == 0b0010
                ) &&
                composer.E()
            ) {
                composer.R()
            } else {
                // The row uses e1.j.a and j2.b_2.Z plus 48, whereas the inner column uses e1.j.c
                // and j2.b_2.b0 with 0, so the two nodes get different layout values.
                val rowAlignment = j2.b_2.Z
                val row = e1.w0_2.a(e1.j.a, rowAlignment, composer, 48)
                // Key and locals are read before a0 opens the row node, the same order branch 20
                // uses for its column.
                val rowKey = composer.P
                val rowLocals = composer.m()
                val rowModifier = j2.a_2.c(j2.n_2.a, composer)
                val factory = i3.i_2.b
                // Opens the row node; closed by the last q(true) in this method.
                composer.a0()
                if (composer.O) {
                    composer.l(factory)
                } else {
                    composer.j0()
                }
                // The i3.i_2 values fetched here are reused for the inner column, so both nodes
                // apply their values through the same calls.
                val setMeasurePolicy = i3.i_2.e
                x1.d_2.Y(setMeasurePolicy, row, composer)
                val setLocals = i3.i_2.d
                x1.d_2.Y(setLocals, rowLocals, composer)
                val setKeyHash = i3.i_2.f
                // o6.a_2.w runs when composer.O is true or composer.N() differs from the row key
                // read earlier.
                if (composer.O || composer.N() != rowKey) {
                    o6.a_2.w(
                        rowKey,
                        composer,
                        rowKey,
                        setKeyHash,
                    )
                }
                val setModifier = i3.i_2.c
                x1.d_2.Y(setModifier, rowModifier, composer)
                // The weight gives the column the row's remaining width in a weighted layout; here
                // it is fixed at 1.0.
                val weight = 1.0f
                // Written as !(weight > 0.0) so zero, negatives and NaN are all rejected with
                // IllegalArgumentException; 1.0 passes.
                if (!(weight > 0.0)) {
                    val message = a3.a_2.j("invalid weight ", weight, "; must be greater than zero")
                    throw IllegalArgumentException(message.toString())
                }
                // Weights above Float.MAX_VALUE are capped to it; 1.0 is used as is, and true is
                // passed as the element's second argument.
                val element = LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                // The inner column is opened with the same steps as the row: key, locals, a0, then
                // O or j0, then the stored values.
                val column = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                val columnKey = composer.P
                val columnLocals = composer.m()
                // The column's modifier starts from the weight element rather than the base
                // modifier, which is what gives only this column the weight.
                val columnModifier = j2.a_2.c(element, composer)
                composer.a0()
                if (composer.O) {
                    composer.l(factory)
                } else {
                    composer.j0()
                }
                x1.d_2.Y(setMeasurePolicy, column, composer)
                x1.d_2.Y(setLocals, columnLocals, composer)
                // The same key check as for the row, but against the key read for the column.
                if (composer.O || composer.N() != columnKey) {
                    o6.a_2.w(
                        columnKey,
                        composer,
                        columnKey,
                        setKeyHash,
                    )
                }
                x1.d_2.Y(setModifier, columnModifier, composer)
                // The title comes from the taxi_publish_website resource in the theme's primary
                // text colour, with w3.s_2.Q in the fifth argument and the flags 196608 and
                // 131034.
                u1.d6_2.b(
                    d0.g_2.L(
                        R.string.taxi_publish_website,
                        composer,
                    ),
                    null,
                    AppTheme.colors(composer).textPrimary,
                    0L,
                    w3.s_2.Q,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    196608,
                    0,
                    131034,
                )
                // The subtitle follows state: true shows "People with the address can request
                // rides", false shows "The address is offline"; a null value fails the cast.
                u1.d6_2.b(
                    if (
                        (
                            state.value as Boolean
                        )
                    ) {
                        "People with the address can request rides"
                    } else {
                        "The address is offline"
                    },
                    null,
                    AppTheme.colors(composer).textSecondary,
                    0L,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    AppType.typography.l,
                    composer,
                    0,
                    0,
                    65530,
                )
                // Closes the inner column so the control below is placed in the row after it, not
                // inside the column.
                composer.q(true)
                // Read again for the control's checked flag; within one call it matches the value
                // used for the subtitle.
                val checked =
                    state.value as Boolean
                // The change callback is built once in the same way as the button actions, but is
                // cast to gb.c_2 because it is passed where a different function type is expected.
                var onCheckedChange = composer.N()
                if (onCheckedChange === x1.l_2.a) {
                    onCheckedChange = StateCheckedCallback(state, 11)
                    composer.g0(onCheckedChange)
                }
                // The control gets the checked flag and the callback; the other arguments stay at
                // null or false with the fixed flags 48 and 124.
                androidx.compose.material3.a_2.a(
                    checked,
                    onCheckedChange as gb.c_2,
                    null,
                    false,
                    null,
                    composer,
                    48,
                    124,
                )
                // Closes the row node opened first; the two q(true) calls pair with the two a0
                // calls, so removing either one breaks the nesting.
                composer.q(true)
            }
            // Returned whether the row was drawn or skipped, the same result invoke returns for
            // every other branch.
            return sa.f0_2.a
        }
    }

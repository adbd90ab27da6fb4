/*
 * Supplies one piece of form content per integer variant for the ride, job, group and organisation
 * screens, all behind a single invoke. Each call tests the low two bits of changed together with
 * composer.E(), then either runs the variant's body or calls composer.R(). Colours are read from
 * BrandingTheme.currentBrand(composer) on every call. Because the variant is fixed at
 * construction, one instance always produces the same item.
 */
package app.ui

import app.camera.task.Concurrency
import app.cell.CellStore
import app.compat.util.ModifierExt
import app.compat.util.ResultUtils
import app.icons.SelectionIcons
import app.util.CommonUtils
import tt.push.app.R

/**
 * Composable content lambdas for the ride, job and group forms;
 * [variant] selects which item is drawn.
 */
class JobFormLambdas(@JvmField val variant: Int) : (x1.o_2, Int) -> Unit {
	override fun invoke(composer: x1.o_2, changed: Int) {
		// Variants are matched by exact value from 0 to 28 with no gaps; any other value, negative
		// ones included, reaches the else branch instead of failing.
		when (variant) {
			0 -> {
				// The body is skipped only when changed and 3 equals 2 and composer.E() returns
				// true. For example, changed = 6 gives 6 and 3 = 2, so E() decides, while changed
				// = 0 always runs the body. Every variant repeats this same test.
				if ((changed and 3) != 2 || !composer.E()) {
					// Resource-backed labels resolve their string with d0.g_2.L on each invocation
					// and pass 0 in the slot after composer, where the literal-string variants
					// pass 6.
					u1.d6_2.b(
						d0.g_2.L(R.string.esim_tab_browse, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			1 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					// The icon variants 1, 2 and 22 to 25 share one call shape: icon, content
					// description, null, tint, then composer, 48, 4. Only the icon, the
					// description and the tint change between them.
					u1.d1_2.b(
						ModifierExt.backIcon(),
						"Back",
						null,
						(BrandingTheme.currentBrand(composer).iconTint),
						composer, 48, 4
					)
				} else composer.R()
			}

			// Refresh is tinted with the brand's secondary colour, while back, cancel,
			// add-to-group and share use iconTint.
			2 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d1_2.b(
						CommonUtils.refreshIcon(),
						"Refresh jobs",
						null,
						(BrandingTheme.currentBrand(composer).secondary),
						composer, 48, 4
					)
				} else composer.R()
			}

			3 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Share ride with customer", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
						null, composer, 6, 0, 131070
					)
				} else composer.R()
			}

			4 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Customer name (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
						null, composer, 6, 0, 131070
					)
				} else composer.R()
			}

			5 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Pickup note", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
						131070
					)
				} else composer.R()
			}

			6 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Destination note", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
						6, 0, 131070
					)
				} else composer.R()
			}

			7 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Customer phone (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
						null, composer, 6, 0, 131070
					)
				} else composer.R()
			}

			8 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Number customer may call", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
						null, composer, 6, 0, 131070
					)
				} else composer.R()
			}

			9 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Optional and visible only on this ride link", null, 0L, 0L, null, null, 0L, null, 0L,
						0, false, 0, 0, null, composer, 6, 0, 131070
					)
				} else composer.R()
			}

			// Variants 10 and 19 differ only in the icon, group-add versus phone. Both read accent
			// and accentSurface from the current brand and pass 44, 384 and 16 alike.
			10 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					SheetScaffold(
						CommonUtils.groupAddIcon(),
						BrandingTheme.currentBrand(
							composer
						).accent,
						44,
						BrandingTheme.currentBrand(composer).accentSurface,
						composer, 384, 16
					)
				} else composer.R()
			}

			11 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_edit_members, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			12 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_rename, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
						0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			13 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.action_delete, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			14 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_group_name, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			// The phone icon and the monitor_open string are combined in one labelWithIcon call
			// rather than drawn as separate pieces.
			15 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					Components.labelWithIcon(
						Concurrency.phoneIcon(),
						d0.g_2.L(R.string.monitor_open, composer),
						null, composer, 0, 4
					)
				} else composer.R()
			}

			16 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_description_optional, composer), null, 0L, 0L, null, null, 0L, null,
						0L, 0, false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			17 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_fare_currency, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			18 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.talk_currency_help, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
						false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			19 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					SheetScaffold(
						Concurrency.phoneIcon(),
						BrandingTheme.currentBrand(composer).accent,
						44,
						BrandingTheme.currentBrand(composer).accentSurface,
						composer, 384, 16
					)
				} else composer.R()
			}

			20 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						d0.g_2.L(R.string.list_cant_remove_these, composer), null, 0L, 0L, null, null, 0L, null, 0L,
						0, false, 0, 0, null, composer, 0, 0, 131070
					)
				} else composer.R()
			}

			// Unlike the plain labels, this passes the brand's secondary colour and a size from
			// ResultUtils.sp(13), and its trailing integers 3078 and 131058 differ from the usual
			// 6 and 131070.
			21 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"The group is removed for you. The people in it stay in your contacts.", null,
						(BrandingTheme.currentBrand(composer).secondary), (ResultUtils.sp(13)), null, null, 0L, null,
						0L, 0, false, 0, 0, null, composer, 3078, 0, 131058
					)
				} else composer.R()
			}

			22 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d1_2.b(
						SelectionIcons.cancelIcon(),
						"Cancel selection",
						null,
						(BrandingTheme.currentBrand(composer).iconTint),
						composer, 48, 4
					)
				} else composer.R()
			}

			23 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d1_2.b(
						CommonUtils.groupAddIcon(),
						"Add to group",
						null,
						(BrandingTheme.currentBrand(composer).iconTint),
						composer, 48, 4
					)
				} else composer.R()
			}

			24 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d1_2.b(
						CellStore.shareIcon(),
						"Share",
						null,
						(BrandingTheme.currentBrand(composer).iconTint),
						composer, 48, 4
					)
				} else composer.R()
			}

			// Remove is the only icon tinted with the brand's danger colour.
			25 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d1_2.b(
						CommonUtils.deleteIcon(),
						"Remove",
						null,
						(BrandingTheme.currentBrand(composer).danger),
						composer, 48, 4
					)
				} else composer.R()
			}

			26 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Organisation name", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
						6, 0, 131070
					)
				} else composer.R()
			}

			27 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Short name (URL)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
						6, 0, 131070
					)
				} else composer.R()
			}

			// Only a size, ResultUtils.sp(11), is passed here, with the third argument left at 0L
			// where variant 21 passes a colour. Its trailing integers also differ from both the
			// plain labels and variant 21.
			28 -> {
				if ((changed and 3) != 2 || !composer.E()) {
					u1.d6_2.b(
						"Lowercase letters, digits and dashes", null, 0L, (ResultUtils.sp(11)), null, null, 0L, null,
						0L, 0, false, 0, 0, null, composer, 3078, 0, 131062
					)
				} else composer.R()
			}

			else -> {
				if ((changed and 3) != 2 || !composer.E()) {
					// Inlined box layout with centered content
					val boxMeasure = e1.n_2.e(j2.b_2.L, false)
					// key, localMap and modifier are all read before composer.a0(). The later
					// comparison against composer.N() therefore uses P as it stood before that
					// call.
					val key = composer.P
					val localMap = composer.m()
					val modifier = j2.a_2.c(j2.n_2.a, composer)
					val node = i3.i_2.b
					composer.a0()
					// composer.O selects between l(node), which is given i3.i_2.b, and j0(); every
					// call after this runs the same way in both cases.
					if (composer.O) {
						composer.l(node)
					} else {
						composer.j0()
					}
					x1.d_2.Y(i3.i_2.e, boxMeasure, composer)
					x1.d_2.Y(i3.i_2.d, localMap, composer)
					val setter = i3.i_2.f
					// The setter step is skipped only when composer.O is false and composer.N()
					// still equals key. Otherwise o6.a_2.w receives key twice along with the
					// composer and i3.i_2.f.
					if (composer.O || composer.N() != key) {
						o6.a_2.w(key, composer, key, setter)
					}
					// The Y calls run in the order boxMeasure, localMap, the optional setter step,
					// then modifier.
					x1.d_2.Y(i3.i_2.c, modifier, composer)
					// The loading indicator is the only content, and composer.q(true) is the last
					// call in the branch.
					Concurrency.loadingIndicator(25, composer, 6, 2)
					composer.q(true)
				} else composer.R()
			}
		}
	}
}

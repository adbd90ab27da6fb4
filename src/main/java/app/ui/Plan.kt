/*
 * Holds one plan's id, name, price in cents, short blurb, feature list and whether it is billed
 * annually.
 */
package app.ui

data class Plan(val id: String, val name: String, val priceCents: Int, val blurb: String, val features: List<String>, val annual: Boolean)

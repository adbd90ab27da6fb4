/*
 * Holds one menu entry's label, optional detail and selection, enabled flag and click action.
 */
package app.ui

data class MapMenuSetting(
    val label: String,
    val detail: String? = null,
    val selected: Boolean? = null,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)

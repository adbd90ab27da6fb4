package app.ui

/** An entry of a map menu: it opens the attribution information, or runs [onClick]. */
class MapMenuAction(val opensInformation: Boolean, val onClick: () -> Unit)

package app.ui

/** The main tabs that VisibleTabs shows and TabSwitchMap maps (the constants those two name). */
enum class Tab { Contacts, Recents, Apps, Plans, Manage, Work }

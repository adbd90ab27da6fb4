package app.ui

/** The phone screens' tabs (TabSwitchMap2). */
enum class ForumMessage { Dialer, Calls, Messages, Voicemail, Numbers }

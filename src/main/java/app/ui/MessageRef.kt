package app.ui

/** The phone screen's pages a state callback can pick (StateToggleAction's last kind picks Numbers). */
enum class MessageRef { Numbers }

package push.app.core

import kotlinx.serialization.Serializable

/**
 * Mini-app model.
 *
 * A tiny descriptor that tells which app to show, not a runtime.
 */
@Serializable
data class MiniApp(
    val id: String,
    val name: String = "",
    val icon: String = "Widgets",
    val description: String = "",
    val builtin: String? = null,
    val spec: MiniAppSpec = MiniAppSpec(),
    val permissions: List<String> = emptyList(),
    val enabled: Boolean = true
) {
    /**
     * A no-argument instance describes the builtin Jobs app; spec, permissions and enabled keep
     * their defaults, so it starts enabled with no permissions.
     */
    constructor() : this(
        id = "builtin-jobs",
        name = "Jobs",
        icon = "Assignment",
        description = "Post work to a channel and manage your jobs.",
        builtin = "jobs"
    )
}

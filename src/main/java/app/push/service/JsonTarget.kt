package app.push.service

/**
 * canonical is the only field.
 */
data class JsonTarget(override val canonical: String) : Target {
    override fun toString() = "Json(canonical=$canonical)"
}

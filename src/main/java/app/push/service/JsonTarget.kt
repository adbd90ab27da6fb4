/*
 * Target identified only by its canonical string, returned as given.
 */
package app.push.service

data class JsonTarget(val canonical: String) : Target {
    override fun canonical() = canonical

    override fun toString() = "Json(canonical=$canonical)"
}

package navigation.models

import kotlinx.serialization.Serializable

/**
 * A closure annotation indicates where a section of the route is closed.
 *
 * ```json
 * "closures": [
 *   {
 *     "geometryIndexStart": 143,
 *     "geometryIndexEnd": 148
 *   },
 *   {
 *     "geometryIndexStart": 164,
 *     "geometryIndexEnd": 174
 *   },
 *   {
 *     "geometryIndexStart": 175,
 *     "geometryIndexEnd": 180
 *   }
 * ]
 * ```
 *
 * @param geometryIndexStart Index of the starting point in the closed section
 * @param geometryIndexEnd Index of the ending point in the closed section
 */
@Serializable
public data class Closure(val geometryIndexStart: Int? = null, val geometryIndexEnd: Int? = null)

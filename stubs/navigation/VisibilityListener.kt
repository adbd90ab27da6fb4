/*
 * Stand-in for MapLibre navigation's view visibility listener (kept in the tree under visibility),
 * not served: told when the navigation's views show or hide.
 */
package visibility

interface VisibilityListener {
    fun onVisibilityChanged(show: Boolean)
}

/*
 * Keeps the selected tab as state and a back stack of ConfigMarker routes seeded from
 * initialStack. push skips a route equal to the current top, and pop on an empty stack does
 * nothing.
 */
package app.ui

class TabNavigator(initialTab: ItemRef, initialStack: List<ConfigMarker>) {
    val tabState = x1.d_2.N(initialTab, x1.o0_2.M)
    val backStack = h2.t_2<ConfigMarker>()

    init {
        this.backStack.addAll(initialStack)
    }

    fun pop() {
        if (backStack.isEmpty()) {
            return
        }
        backStack.removeAt(backStack.lastIndex)
    }

    fun push(route: ConfigMarker) {
        // Avoid stacking the same route twice on top
        if (backStack.lastOrNull() != route) {
            backStack.add(route)
        }
    }

    companion object {
        @JvmField
        val TabStackSaver = af.g_2.v(ScreenLambdas(2), ItemMapper(14))
    }
}

package app.menu

import android.content.Context
import android.os.LocaleList
import java.lang.ref.WeakReference
import locale.Locales

/** The app's per-locale state: the live delegates of its screens and the locales it runs with. */
object AppDelegate {
    /** The delegates of the screens that are alive. */
    val activeDelegates = mutableListOf<WeakReference<Any>>()

    /** The locales the app chose, below API 33. */
    var appLocales: Locales? = null

    /** Set once the stored locales were handed to the framework. */
    @Volatile
    var localesSynced = false
}

/** A screen's delegate and the context it runs in. */
class DelegateImpl(val context: Context?)

object LocaleManagerCalls {
    fun getApplicationLocales(localeManager: Any): LocaleList =
        (localeManager as android.app.LocaleManager).applicationLocales

    fun setApplicationLocales(localeManager: Any, locales: LocaleList) {
        (localeManager as android.app.LocaleManager).applicationLocales = locales
    }
}

object LocaleListCalls {
    fun forLanguageTags(tags: String): LocaleList = LocaleList.forLanguageTags(tags)
}

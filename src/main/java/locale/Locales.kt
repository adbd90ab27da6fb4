package locale

import android.os.LocaleList

/** The platform's locale list. */
class PlatformLocales(val list: LocaleList)

/** A list of locales, as the app stores and hands them on. */
class Locales(val impl: PlatformLocales) {
    companion object {
        val EMPTY = Locales(PlatformLocales(LocaleList.getEmptyLocaleList()))
    }
}

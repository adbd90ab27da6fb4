/*
 * Compares two items on a single field chosen by ordinal_, casting both to the type that branch
 * expects. Every branch delegates to compareValues, which ranks null below any value. Branches
 * that pass right before left sort descending, newest, largest or favourite first, and the rest
 * sort ascending. Several ordinals share the same rule. The ordinal must match the element type of
 * the list being sorted, or the cast throws ClassCastException.
 */
package app.ui

import java.util.Locale
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.DeviceKey
import push.app.core.DispatchOffer
import push.app.core.DispatchRouteRecord
import push.app.core.PhoneCountry
import push.app.core.StoreProduct
import push.app.ui.WeatherCityPoint

// Sort orders used by the lists, picked by ordinal_.
class SortComparator(val ordinal_: Int) : kotlin.Comparator<kotlin.Any?> {
  override fun compare(left: kotlin.Any?, right: kotlin.Any?): Int {
    return when (ordinal_) {
      0 -> compareValues((left as StoreProduct).name, (right as StoreProduct).name)
      // Lowercasing with Locale.ROOT makes the order ignore case and the device locale. "alice"
      // sorts before "Bob", where a raw comparison would put "Bob" first, since uppercase letters
      // come first.
      1 -> compareValues((left as Contact).displayName.lowercase(Locale.ROOT), (right as Contact).displayName.lowercase(Locale.ROOT))
      // The arguments are swapped, so the larger createdAt comes first: a record created at 9
      // sorts ahead of one created at 5.
      2 -> compareValues((right as DispatchRouteRecord).createdAt, (left as DispatchRouteRecord).createdAt)
      3 -> compareValues((left as Contact).displayName.lowercase(Locale.ROOT), (right as Contact).displayName.lowercase(Locale.ROOT))
      4 -> compareValues((right as Channel).createdAt, (left as Channel).createdAt)
      5 -> compareValues(Labels.displayName(left as String).lowercase(Locale.ROOT), Labels.displayName(right as String).lowercase(Locale.ROOT))
      6 -> compareValues((left as StoreProduct).name, (right as StoreProduct).name)
      7 -> compareValues((right as Channel).lastActivityAt, (left as Channel).lastActivityAt)
      8 -> compareValues((left as Channel).name.lowercase(Locale.ROOT), (right as Channel).name.lowercase(Locale.ROOT))
      9 -> compareValues((right as DispatchOffer).createdAt, (left as DispatchOffer).createdAt)
      10 -> compareValues((right as DispatchOffer).createdAt, (left as DispatchOffer).createdAt)
      11 -> compareValues((right as DispatchRouteRecord).updatedAt, (left as DispatchRouteRecord).updatedAt)
      // Unlike ordinals 8 and 24, this compares names with case intact, so a name starting with an
      // uppercase letter sorts ahead of any name starting with a lowercase one.
      12 -> compareValues((left as Channel).name, (right as Channel).name)
      13 -> compareValues((left as Contact).displayName.lowercase(Locale.ROOT), (right as Contact).displayName.lowercase(Locale.ROOT))
      14 -> compareValues((left as Channel).name, (right as Channel).name)
      15 -> compareValues((left as StoreProduct).name, (right as StoreProduct).name)
      16 -> compareValues((left as ListEntry).sortKey, (right as ListEntry).sortKey)
      17 -> compareValues((right as Channel).memberCount, (left as Channel).memberCount)
      // Booleans order false before true, so swapping the arguments puts favourites first.
      18 -> compareValues((right as Contact).isFavorite, (left as Contact).isFavorite)
      19 -> compareValues((left as PhoneCountry).dialCode, (right as PhoneCountry).dialCode)
      20 -> compareValues((right as DispatchOffer).amount, (left as DispatchOffer).amount)
      21 -> compareValues((left as DeviceKey).label, (right as DeviceKey).label)
      22 -> compareValues((left as Contact).displayName.lowercase(Locale.ROOT), (right as Contact).displayName.lowercase(Locale.ROOT))
      // Entries are ordered by their key cast to String, and an entry with a key of another type
      // throws ClassCastException.
      23 -> compareValues((left as Map.Entry<*, *>).key as String, (right as Map.Entry<*, *>).key as String)
      24 -> compareValues((left as Channel).name.lowercase(Locale.ROOT), (right as Channel).name.lowercase(Locale.ROOT))
      25 -> compareValues((right as DispatchRouteRecord).updatedAt, (left as DispatchRouteRecord).updatedAt)
      26 -> compareValues((right as DispatchRouteRecord).updatedAt, (left as DispatchRouteRecord).updatedAt)
      27 -> compareValues((right as DispatchOffer).createdAt, (left as DispatchOffer).createdAt)
      else -> compareValues((left as WeatherCityPoint).key, (right as WeatherCityPoint).key)
    }
  }
}

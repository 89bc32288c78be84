@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package mapext

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

/**
 * Returns the value for the given key, or [defaultValue] if the map has no entry for it.
 */
@SinceKotlin("1.2")
@InlineOnly
private inline fun <K, V> Map<out K, V>.getOrDefault(key: K, defaultValue: V): V {
    // The cast only widens the key type so the member overload is chosen; no entries are
    // converted.
    @Suppress("UNCHECKED_CAST")
    return (this as Map<K, V>).getOrDefault(key, defaultValue)
}

/**
 * Removes the entry for the given key if it is mapped to the given value.
 *
 * @returns `true` if the entry was removed, `false` otherwise.
 */
@SinceKotlin("1.2")
@InlineOnly
private inline fun <K, V> MutableMap<out K, out V>.remove(key: K, value: V): Boolean {
    // With out-projected types the member remove cannot take key and value, so the cast selects
    // it; removal still requires both to match.
    @Suppress("UNCHECKED_CAST")
    return (this as MutableMap<K, V>).remove(key, value)
}

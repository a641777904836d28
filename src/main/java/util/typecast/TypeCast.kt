/*
 * Checked cast: throws ClassCastException naming the target class; null always fails.
 */
package util.typecast

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.cast(o: Any?): T =
    if (isInstance(o)) o as T else throw ClassCastException("Value cannot be cast to $qualifiedName")

/*
 * Orders reflected Field objects by type: primitive boolean first, primitive int second,
 * everything else last; boxed Boolean and Integer go last.
 */
package com.synerix.android.lib.recorder.util

import java.lang.reflect.Field
import java.util.Comparator

class FieldTypeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        fun getPriority(field: Field): Int {
            val booleanType = Boolean::class.javaPrimitiveType
            val intType = Int::class.javaPrimitiveType
            return when (field.type) {
                booleanType -> 1 // 布尔类型优先级为 1
                intType -> 2 // 整数类型优先级为 2
                else -> 3 // 其他类型优先级为 3
            }
        }

        // Any element that is not a Field throws ClassCastException. Equal priorities return 0, so
        // a stable sort keeps fields of one kind in their original order.
        return getPriority(o1 as Field).compareTo(getPriority(o2 as Field))
    }

}

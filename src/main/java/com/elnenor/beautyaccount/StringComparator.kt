/*
 * Orders strings by String.compareTo, which is case-sensitive and compares UTF-16 code units.
 */
package com.elnenor.beautyaccount

import java.util.Comparator

class StringComparator: Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        return o1.compareTo(o2)
    }
}

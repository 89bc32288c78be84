/*
 * Adds up the selector's Long value for each list element, starting from 0, so an empty list gives
 * 0 and overflow wraps around.
 */
package com.lanvetix.curseofaros.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListSumKt {
    private static final <E> long sumOfLong(List<? extends E> list, Function1<? super E, Long> selector) {
        long sum = 0L;
        for (E element : list) {
            sum = sum + selector.invoke(element);
        }
        return sum;
    }
}

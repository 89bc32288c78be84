/*
 * Formats numbers for display: grouped English-locale output through one shared NumberFormat,
 * signed strings, and short K/M/B abbreviations whose digits come from a cache of strings for 0 to
 * 9999.
 */
package com.lanvetix.curseofaros.util;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
    private static final String[] numberCache = buildNumberCache(10_000);
    /**
     * One NumberFormat instance serves every call, and NumberFormat is not thread-safe, so these
     * methods suit a single thread.
     */
    private static final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
    private static String[] buildNumberCache(int count) {
        final String[] numbers = new String[count];
        for(int i = 0; i < numbers.length; i++)
            numbers[i] = Integer.toString(i);
        return numbers;
    }
    public static String formatGrouped(long number) { // 1000 -> 1,000
        return formatter.format(number);
    }
    public static String formatDecimal(double number) { // 1234.5 -> 1,234.5
        return formatter.format(number);
    }
    public static String formatSigned(long number) { // 5 -> +5, -5 -> -5, 0 -> 0
        return (number > 0 ? "+" : "") + number;
    }
    /**
     * Each division truncates: 12,345,678 gives 12 M, 9,999,999 gives 9999 K, 12,345 gives 12 K,
     * and 9,999 stays plain. Negative values always take the plain branch.
     */
    public static TintedText abbreviate(long number, boolean spaces) {
        if(number >= 1000000000)
            return new TintedText(toShortString(number / 1000000000), spaces ? " B" : "B", Colors.CYAN);
        if(number >= 10000000)
            return new TintedText(toShortString(number / 1000000), spaces ? " M" : "M", Colors.MUTED_GRAY);
        if(number >= 10000)
            return new TintedText(toShortString(number / 1000), spaces ? " K" : "K", Colors.BLUE);
        return new TintedText(toShortString(number), "", Colors.GOLD);
    }
    public static String toShortString(long number) { // Uses cached strings for 0..9999.
        if(number >= 0 && number < numberCache.length)
            return numberCache[(int)number];
        return Long.toString(number);
    }
}

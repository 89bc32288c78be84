/*
 * Checks the number formatting helpers: comma grouping, signed output, abbreviation with K, M and
 * B suffixes, and decimal grouping, one case per assertion.
 */
package com.lanvetix.curseofaros.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    /** Grouping with commas whatever the device locale; K from 10,000, M from 10,000,000, B from 1,000,000,000. */
    @Test
    public void groupsAndAbbreviates() {
        assertEquals("1,234,567", NumberFormatter.formatGrouped(1234567));
        assertEquals("+5 -5 0", NumberFormatter.formatSigned(5) + " " + NumberFormatter.formatSigned(-5) + " " + NumberFormatter.formatSigned(0));
        assertEquals("9999", NumberFormatter.abbreviate(9999, false).toPlainString());
        assertEquals("12K", NumberFormatter.abbreviate(12345, false).toPlainString());
        // 9,999,999 is below 10,000,000, so it stays in thousands and is truncated: 9999999 / 1000
        // gives 9999, with a space before K when the flag is true.
        assertEquals("9999 K", NumberFormatter.abbreviate(9999999, true).toPlainString());
        assertEquals("25M", NumberFormatter.abbreviate(25000000, false).toPlainString());
        assertEquals("3 B", NumberFormatter.abbreviate(3000000000L, true).toPlainString());
        // each unit from its first value on; negatives stay unscaled
        assertEquals("10K", NumberFormatter.abbreviate(10000, false).toPlainString());
        assertEquals("10M", NumberFormatter.abbreviate(10000000, false).toPlainString());
        assertEquals("999M", NumberFormatter.abbreviate(999999999, false).toPlainString());
        assertEquals("1B", NumberFormatter.abbreviate(1000000000, false).toPlainString());
        // If scaled, -50000 would be 50K, but a negative comes back unchanged.
        assertEquals("-50000", NumberFormatter.abbreviate(-50000, false).toPlainString());
        assertEquals("1,234.5", NumberFormatter.formatDecimal(1234.5));
    }
}

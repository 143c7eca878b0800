/*
 * Pins the padding helpers used for fixed-width fields and the rounding, comparison and parsing
 * helpers for doubles.
 */
package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Padding of the fixed-width export files and rounding of amounts.
 */
class ABSStringAndNumberUtilsTest {

	@Test
	void paddingKeepsOrCutsLongerTexts() {
		assertEquals("000042", ABSStringUtils.LeftPad("42", 6, '0'));
		// LeftPad and rightPad leave a longer text as it is, while the AndTrim variants cut it to
		// the width and keep its left part: "ABCDEF" becomes "ABC".
		assertEquals("ABCDEF", ABSStringUtils.LeftPad("ABCDEF", 3, ' '));
		assertEquals("ABC", ABSStringUtils.LeftPadAndTrim("ABCDEF", 3, '0'));
		assertEquals("AB  ", ABSStringUtils.rightPad("AB", 4, ' '));
		assertEquals("ABCDEF", ABSStringUtils.rightPad("ABCDEF", 4, ' '));
		assertEquals("ABCD", ABSStringUtils.rightPadAndTrim("ABCDEF", 4, ' '));
		assertEquals("    ", ABSStringUtils.rightPad(null, 4, ' '));
		assertEquals("05", ABSStringUtils.fill2chars("5"));
	}

	@Test
	void amountsRoundHalfUpAndQuantitiesRoundUp() {
		assertEquals(2.35, ABSNumberUtils.round(2.345, 2));
		// -2.345 rounds to -2.35, so a negative half rounds away from zero just as a positive one
		// does.
		assertEquals(-2.35, ABSNumberUtils.round(-2.345, 2));
		assertEquals(3L, ABSNumberUtils.roundUp(2.1));
		// a computed value a hair above a whole number stays that number
		assertEquals(3L, ABSNumberUtils.roundUp(0.1 * 3 * 10));
		assertEquals(0, ABSNumberUtils.compareDoubles(0.1 + 0.2, 0.3));
		assertEquals(-999, ABSNumberUtils.toInt("12a", -999));
		assertEquals(12L, ABSNumberUtils.toLong(" 12 ", -1));
		assertEquals("1234,50", ABSStringUtils.getDouble(1234.5, ',', 2));
		// 123.45 * 100 is formatted with no decimals and padded to nine digits: 000012345.
		assertEquals("000012345", ABSStringUtils.LeftPadAndTrim(ABSDateUtils.formatDoubleValue(123.45 * 100, 9, 0), 9, '0'));
	}
}

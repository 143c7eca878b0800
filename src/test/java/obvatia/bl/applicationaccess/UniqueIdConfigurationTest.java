package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * An ID code lies in a configured range as the range's format says: digits, hexadecimal numbers or
 * text, always of the configured length.
 */
class UniqueIdConfigurationTest {

	private static UniqueIdConfiguration range(int length, String min, String max) {
		UniqueIdConfiguration configuration = new UniqueIdConfiguration(1L);
		configuration.setLength(length);
		configuration.setMinimumRange(min);
		configuration.setMaximumRange(max);
		return configuration;
	}

	@Test
	void idCodeMatchesRangeByFormat() {
		UniqueIdConfiguration digits = range(6, "100000", "199999");
		// The first argument selects the format the way the three ranges here use it: 1 digits, 2
		// hexadecimal, 3 text.
		assertTrue(digits.doesMatchConfiguration(1, "150000"));
		assertFalse(digits.doesMatchConfiguration(1, "15000A"));
		assertFalse(digits.doesMatchConfiguration(1, "200000"));
		// Numerically inside the range but five characters long, so the length rule rejects it.
		assertFalse(digits.doesMatchConfiguration(1, "15000"));
		assertFalse(digits.doesMatchConfiguration(1, null));

		// hexadecimal codes compare as numbers: "0000FF" lies between "00000A" and "000100"
		UniqueIdConfiguration hex = range(6, "00000A", "000100");
		assertTrue(hex.doesMatchConfiguration(2, "0000FF"));
		assertFalse(hex.doesMatchConfiguration(2, "000101"));
		assertFalse(hex.doesMatchConfiguration(2, "00000G"));

		UniqueIdConfiguration text = range(4, "AA00", "AZ99");
		assertTrue(text.doesMatchConfiguration(3, "AB12"));
		// "BA00" lies above "AZ99" at the second character.
		assertFalse(text.doesMatchConfiguration(3, "BA00"));
	}
}

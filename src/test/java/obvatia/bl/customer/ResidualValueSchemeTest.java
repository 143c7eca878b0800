package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The residual value of a returned item: the line of its scheme whose age range holds the item's
 * age gives a fixed percentage, or one on the straight line between the percentages at the ends
 * of its range.
 */
class ResidualValueSchemeTest {

	/**
	 * Builds one scheme line; the fixed percentage serves TYPE_FIXED lines and the start and end
	 * percentages serve TYPE_RANGE lines.
	 */
	private static ResValSchemeDefinition line(int from, int to, int type, double fixed, double start, double end) {
		ResValSchemeDefinition definition = new ResValSchemeDefinition();
		definition.setRangeStart(from);
		definition.setRangeEnd(to);
		definition.setDefinitionType(type);
		definition.setFixedPercentage(fixed);
		definition.setStartPercentage(start);
		definition.setEndPercentage(end);
		return definition;
	}

	@Test
	void theLineOfTheAgeGivesThePercentage() {
		ResValSchemeDefinition firstYear = line(1, 52, ResValSchemeDefinition.TYPE_RANGE, 0, 100, 49);
		ResValSchemeDefinition later = line(53, 260, ResValSchemeDefinition.TYPE_FIXED, 20, 0, 0);
		ResidualValueScheme scheme = new ResidualValueScheme();
		scheme.setDefinitions(Arrays.asList(firstYear, later));

		// Both range ends are inclusive: age 52 still falls in the first line and 53 in the next,
		// while 261 lies past every line and gives null.
		assertSame(firstYear, scheme.getProperDefinition(52));
		assertSame(later, scheme.getProperDefinition(53));
		assertNull(scheme.getProperDefinition(261));

		assertEquals(100, firstYear.getCalculatedValue(1), 1e-9);
		assertEquals(49, firstYear.getCalculatedValue(52), 1e-9);
		// Halfway along 0 to 10 lies halfway between 100 and 50: 100 - 5/10 * 50 = 75.
		assertEquals(75, line(0, 10, ResValSchemeDefinition.TYPE_RANGE, 0, 100, 50).getCalculatedValue(5), 1e-9);
		assertEquals(20, later.getCalculatedValue(100), 1e-9);
	}
}

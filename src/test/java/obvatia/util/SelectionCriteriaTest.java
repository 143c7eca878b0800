/*
 * Checks SelectionCriteria as an ordered list of field conditions. The typed getters read a
 * condition and remove it, giving -1 or false when it is absent. A condition can be inserted at
 * the index of another field. Removal by the condition object leaves an equal condition in place,
 * while addConditionWithDeletePrevious drops every earlier condition on its field.
 */
package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules that the delegates rely on when they take their own pseudo-conditions out of a
 * criteria before the WHERE clause is built from the rest.
 */
class SelectionCriteriaTest {

	@Test
	void pseudoConditionsAreReadAndRemovedWithMinusOneWhenAbsent() {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("FILTER_ON_ROUTE", 1, Long.valueOf(12L), 9);
		sc.addCondition("FILTER_STATUS_NEW", 1, Integer.valueOf(3), 9);
		sc.addCondition("FILTER_CONTACT_MONITOR", 1, Boolean.TRUE, 9);
		sc.addCondition("customer", 1, Long.valueOf(5L), 9);

		assertEquals(12L, sc.getLongValueAndRemoveCondition("FILTER_ON_ROUTE"));
		assertEquals(3, sc.getIntValueAndRemoveCondition("FILTER_STATUS_NEW"));
		assertTrue(sc.getBooleanValueAndRemoveCondition("FILTER_CONTACT_MONITOR"));
		// absent ones: -1 (false), as PDContact tests them
		assertEquals(-1L, sc.getLongValueAndRemoveCondition("FILTER_ON_DEPOT"));
		assertEquals(-1, sc.getIntValueAndRemoveCondition("FILTER_STATUS_CLOSED"));
		// The first read already removed this condition, so the second read finds it absent and
		// gives false.
		assertFalse(sc.getBooleanValueAndRemoveCondition("FILTER_CONTACT_MONITOR"));

		// only the real condition is left to bind
		assertEquals(1, sc.getNoConditions());
		// Six reads removed the three pseudo-conditions, leaving customer at index 0.
		assertEquals("customer", sc.getField(0));
	}

	@Test
	void conditionInsertedAtIndexIsBoundAtThatPlace() {
		// PDSpecialCharge inserts the country before the sub-select that needs it
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", 1, "A", 9);
		sc.addCondition("taxGroupCode", 1, "T1", 9);
		int index = sc.getIndexForField("taxGroupCode");
		// Inserting at index 1 shifts taxGroupCode from index 1 to index 2.
		sc.addCondition("country", 1, Long.valueOf(7L), 9, index);

		assertEquals(1, index);
		assertEquals("country", sc.getField(1));
		assertEquals("taxGroupCode", sc.getField(2));
		assertEquals(-1, sc.getIndexForField("unknown"));
	}

	@Test
	void removeTakesTheGivenConditionOnlyAndReplaceDropsAllOnTheField() {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("status", 1, Integer.valueOf(10), 9);
		// Two equal conditions on one field.
		sc.addCondition("status", 1, Integer.valueOf(10), 9);
		SelectionCriteria.ConditionObject second = sc.getConditions().get(1);

		// Removal goes by the given object, not by equal values; the first condition stays, as
		// assertSame shows.
		sc.removeCondition(second);
		assertEquals(1, sc.getNoConditions());
		assertSame(sc.getConditions().get(0), sc.getConditionForField("status"));

		sc.addCondition("status", 1, Integer.valueOf(20), 9);
		// Drops both earlier status conditions, 10 and 20, before adding 30, which then sits at
		// index 0.
		sc.addConditionWithDeletePrevious("status", 1, Integer.valueOf(30), 9);
		assertEquals(1, sc.getConditionsForField("status").size());
		assertEquals(Integer.valueOf(30), sc.getValue(0));

		// Removal by field, operator, value and type finds the single remaining condition.
		sc.removeCondition("status", 1, Integer.valueOf(30), 9);
		assertNull(sc.getConditionForField("status"));
	}
}

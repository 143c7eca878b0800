package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;

import org.junit.jupiter.api.Test;

/**
 * The rules of a customer's special charges that invoicing rests on (Customer picks the charges
 * that apply on a date and those that depend on the invoice amount).
 */
class SpecialChargeTest {

	@Test
	void theNewAmountAndPercentageApplyFromTheStartDate() {
		SpecialCharge charge = new CustomerSpecialCharge(1L);
		charge.setStartDate(Date.valueOf("2024-03-01"));
		charge.setOldAmount(10.0);
		charge.setNewAmount(12.5);
		charge.setOldPercentage(2.0);
		charge.setNewPercentage(3.0);

		// The start date belongs to the new values. The day before it gives the old amount and
		// percentage; the start date and later give the new ones.
		assertEquals(10.0, charge.getActiveAmount(Date.valueOf("2024-02-29")));
		assertEquals(12.5, charge.getActiveAmount(Date.valueOf("2024-03-01")));
		assertEquals(2.0, charge.getActivePercentage(Date.valueOf("2024-02-29")));
		assertEquals(3.0, charge.getActivePercentage(Date.valueOf("2024-04-01")));
	}

	@Test
	void aChargeDependsOnTheInvoiceAmountOnlyWithALimit() {
		SpecialCharge charge = new SpecialCharge(1L);
		// A fresh charge has no maximum invoice amount set, so it does not depend on the invoice
		// amount.
		assertFalse(charge.dependsOnInvoiceAmount());
		charge.setMaxInvoiceAmount(500);
		assertTrue(charge.dependsOnInvoiceAmount());
	}
}

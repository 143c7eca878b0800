package obvatia.bl.billing;

/**
 * The descriptions of the payment types of AR transactions (ARTRANSACTION.PAYMENTTYPE): the customer's payment types
 * (Customer.PAYMENTTYPE_*) and the two write-off types that the small value write-off books (9 on a debit, 14 on a
 * credit). The small value write-off configuration names its payment types by these descriptions.
 */
public final class ARTransactionPaymentTypeDescription {

	/**
	 * A description's position in the array is its payment type number ("Cash" is 0, "Small value
	 * write-off" is 14). Reordering or inserting entries renumbers every type after them, so new
	 * types may only be appended.
	 */
	private static final String[] CREDIT_DESCRIPTIONS = { "Cash", "Check", "Credit card", "EFT", "EDI", "Acceptgiro",
			"Automatic collection", "Via pay-by customer", "Postbank", "BACS", "Approval for payment", "Letter of intent to pay",
			"ACH", "Direct treaty", "Small value write-off" };

	private ARTransactionPaymentTypeDescription() {
	}

	/**
	 * The description of the payment type; the type number itself for a type that has none.
	 */
	public static String getCreditDescription(int paymentType) {
		// A negative or unknown type comes back as its number in text: 20 gives "20".
		// getPaymentType does not map that text back, so it returns -1 for "20".
		if (paymentType >= 0 && paymentType < CREDIT_DESCRIPTIONS.length)
			return CREDIT_DESCRIPTIONS[paymentType];
		return String.valueOf(paymentType);
	}

	/**
	 * The payment type of the description (case-insensitive), -1 when no type has it.
	 */
	public static int getPaymentType(String creditDescription) {
		// A null description matches nothing, because equalsIgnoreCase(null) is false, so the
		// result is -1.
		for (int i = 0; i < CREDIT_DESCRIPTIONS.length; i++)
			if (CREDIT_DESCRIPTIONS[i].equalsIgnoreCase(creditDescription))
				return i;
		return -1;
	}
}

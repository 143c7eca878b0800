package obvatia.bl.ors;

/**
 * The status of a customer in a cleanroom batch (CLEANROOMBATCHCUSTOMER.CRBCUSTOMERSTATUS): 0 is open;
 * a batch has all its customers closed when none of them has status 0.
 */
public enum CRBCustomerStatus {
	/**
	 * Open is the only constant, so other stored numbers have no value here.
	 */
	OPEN(0);

	private final int value;

	CRBCustomerStatus(int value) {
		this.value = value;
	}

	/**
	 * The number stored in CRBCUSTOMERSTATUS for this status.
	 */
	public int get() {
		return value;
	}
}

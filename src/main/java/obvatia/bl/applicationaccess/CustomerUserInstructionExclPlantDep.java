package obvatia.bl.applicationaccess;

/**
 * A plant department that a customer's user instruction is not shown in; only the plants that
 * serve the customer offer their departments.
 */
public class CustomerUserInstructionExclPlantDep extends GeneralUserInstructionExclPlantDep {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the customer's ID is kept, not the Customer object; 0 until set.
	 */
	private long customerID;

	public CustomerUserInstructionExclPlantDep() {
		this(-1L);
	}

	public CustomerUserInstructionExclPlantDep(long customerUserInstructionExclPlantDepID) {
		super(customerUserInstructionExclPlantDepID);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer delivery scheme.
 */
public class CustomerDeliveryScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private long customerID;
	private char dbFlag;
	private Day day;

	public CustomerDeliveryScheme() {
		super();
	}

	public CustomerDeliveryScheme(long id) {
		super(id);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}
}

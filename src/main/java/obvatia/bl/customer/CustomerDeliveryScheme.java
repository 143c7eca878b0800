/*
 * Ties a Day and a code to a customer, named by its id, as a PersistentObject that also answers
 * IPOChild's database flag calls. Getters and setters store values without checks.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A customer delivery scheme.
 */
public class CustomerDeliveryScheme extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 'X' instead of the char default, so a new instance reports that flag until
	 * setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private long customerID;
	private Day day;
	private String code;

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

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

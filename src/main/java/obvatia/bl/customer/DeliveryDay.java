package obvatia.bl.customer;

import obvatia.bl.IPOChild;

/**
 * A day of the week on which a customer is visited, with its delivery type ('D' delivery, 'B' both
 * delivery and pick-up, ...). It is stored as a line of the customer (database flag).
 */
public class DeliveryDay extends Day implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * A new day is a delivery day until the type is set.
	 */
	private char deliveryType = 'D';
	/**
	 * Starts at 'X', as every line class here does.
	 */
	private char dbFlag = 'X';

	public DeliveryDay() {
		super();
	}

	public DeliveryDay(long id) {
		super(id);
	}

	public char getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(char deliveryType) {
		this.deliveryType = deliveryType;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}

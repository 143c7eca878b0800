package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * A delivery day of a customer: the day, the delivery scheme code, the type of merchandise and the
 * frequency, as the REST gateway returns them.
 */
public class CustomerDeliveryDaysInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final and set only in the constructor. There is no setter and no no-argument
	 * constructor, so an instance never changes after it is built.
	 */
	private final int dayID;
	private final String code;
	private final int typeOfMerchandise;
	private final int frequency;

	public CustomerDeliveryDaysInfo(int dayID, String code, int typeOfMerchandise, int frequency) {
		this.dayID = dayID;
		this.code = code;
		this.typeOfMerchandise = typeOfMerchandise;
		this.frequency = frequency;
	}

	public int getDayID() {
		return dayID;
	}

	public String getCode() {
		return code;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public int getFrequency() {
		return frequency;
	}
}

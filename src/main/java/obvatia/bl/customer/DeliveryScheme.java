package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A delivery scheme (DELIVERYSCHEME table): every how many weeks a delivery is made (frequency)
 * and in which week of that cycle (offset week); with a description per language.
 */
public class DeliveryScheme extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Every how many weeks a delivery is made. DeliverySchemeProcedures treats 0 or less as 1 in
	 * its date search.
	 */
	private int frequency;
	/**
	 * The week of the cycle, counted from the reference week of the database settings.
	 */
	private int offsetWeek;

	public DeliveryScheme() {
		super();
	}

	public DeliveryScheme(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getOffsetWeek() {
		return offsetWeek;
	}

	public void setOffsetWeek(int offsetWeek) {
		this.offsetWeek = offsetWeek;
	}
}

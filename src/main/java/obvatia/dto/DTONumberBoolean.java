package obvatia.dto;

import java.io.Serializable;

/**
 * An ID with a number and a flag (for example a stock reservation with its quantity and whether
 * the stock is the customer's own).
 */
public class DTONumberBoolean implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	private final long numberValue;
	private final boolean booleanValue;

	/**
	 * All three values are final and set only here, so a quantity and flag cannot change once
	 * handed back.
	 */
	public DTONumberBoolean(long id, long numberValue, boolean booleanValue) {
		this.ID = id;
		this.numberValue = numberValue;
		this.booleanValue = booleanValue;
	}

	public long getID() {
		return ID;
	}

	public long getNumberValue() {
		return numberValue;
	}

	public boolean isBooleanValue() {
		return booleanValue;
	}
}

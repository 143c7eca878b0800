package obvatia.dto;

import java.io.Serializable;

/**
 * An ID, a code and a decimal number of a record (for example a wearer employment and its quantity).
 */
public class DTOCodeDouble implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String code;
	private double value;

	/**
	 * No setters, so id, code and value are fixed after construction.
	 */
	public DTOCodeDouble(long id, String code, double value) {
		this.id = id;
		this.code = code;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public double getValue() {
		return value;
	}
}

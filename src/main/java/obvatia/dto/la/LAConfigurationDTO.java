package obvatia.dto.la;

import java.io.Serializable;

/**
 * A setting of the plant that the linen assistant (LA) app receives with its user: the module or
 * setting name and its value (e.g. "SHIPMENTCHECKSCAN", "true").
 */
public class LAConfigurationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	/**
	 * Set only here, since there are no setters. The value is always text, so a flag such as
	 * "true" has to be parsed by the reader.
	 */
	public LAConfigurationDTO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

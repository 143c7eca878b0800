/*
 * Holds one emblem template with its customer, code and description as a mutable Serializable
 * bean; the setters store and the getters return each value unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * An emblem template of a customer as the Route Assistant devices get it.
 */
public class EmblemTemplateDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long emblemTemplateID;
	/**
	 * Reads 0 when never set, which looks the same as a stored 0; nothing here checks the ID.
	 */
	private long customerID;
	private String code;
	private String description;

	public long getEmblemTemplateID() {
		return emblemTemplateID;
	}

	public void setEmblemTemplateID(long emblemTemplateID) {
		this.emblemTemplateID = emblemTemplateID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

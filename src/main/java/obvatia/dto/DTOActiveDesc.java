/*
 * Pairs an active flag with a description; a new instance is inactive with a null description
 * until its setters run.
 */
package obvatia.dto;

import java.io.Serializable;

/**
 * Whether a record is active, with its description (IPDCustomerSpecialCharge.hasCustomerSpecialChargePrice).
 */
public class DTOActiveDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String description;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

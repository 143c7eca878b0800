package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A TreatmentCheckScheme as the persistence delegates read and store it (TREATMENTCHECKSCHEME: code, active).
 */
public class TreatmentCheckScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Defaults to false, so a scheme built with the no-arg constructor is inactive until
	 * setActive(true).
	 */
	private boolean active;

	public TreatmentCheckScheme() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

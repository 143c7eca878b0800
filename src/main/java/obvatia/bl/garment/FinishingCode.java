/*
 * Holds a code string and an active switch for one persistent record. A new instance starts
 * inactive with a null code, so it must be switched on explicitly.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A FinishingCode as the persistence delegates read and store it.
 */
public class FinishingCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String code;

	public FinishingCode() {
		super();
	}

	public boolean isActive() {
		return active;
	}

	public String getCode() {
		return code;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A safety check that the driver of a truck carries out.
 */
public class SafetyCheck extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the check with ID -1, as for any object made without an ID.
	 */
	public SafetyCheck() {
		this(-1L);
	}

	public SafetyCheck(long id) {
		super(id);
	}
}

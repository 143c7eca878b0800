/*
 * Holds one function code string for contact persons on the PersistentObject identity, with no
 * further data or checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A contact person function.
 */
public class ContactPersonFunction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;

	public ContactPersonFunction() {
		super();
	}

	public ContactPersonFunction(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

/*
 * Pairs one code string with the identity that PersistentObject holds; the long constructor hands
 * an existing ID to that base class.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An acquisition code.
 */
public class AcquisitionCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;

	public AcquisitionCode() {
		super();
	}

	public AcquisitionCode(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An acquisition code.
 */
public class AcquisitionCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AcquisitionCode() {
		super();
	}

	public AcquisitionCode(long id) {
		super(id);
	}
}

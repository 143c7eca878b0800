package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A CRBCustomerStatus as the persistence delegates read and store it.
 */
public class CRBCustomerStatus extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public CRBCustomerStatus() {
		super();
	}
}

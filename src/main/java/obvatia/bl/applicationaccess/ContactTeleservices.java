package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The record of a contact in the Teleservices call centre (its ID is the contact's ID): a contact
 * that has one is a Teleservices contact, whose changes are exported back to the call centre.
 */
public class ContactTeleservices extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContactTeleservices() {
		this(-1L);
	}

	/**
	 * The ID passed is the contact's own ID, so both records share one key.
	 */
	public ContactTeleservices(long contactID) {
		super(contactID);
	}
}

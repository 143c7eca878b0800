package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;

/**
 * Helpers for lists of contacts.
 */
public final class ContactHelper {

	private ContactHelper() {
	}

	/**
	 * A contact compared by its ID, so that a list of contacts read by several selects can be made
	 * distinct (PDContact, the contacts of a route check-in).
	 */
	public static final class ContactWrapper {
		private final Contact contact;

		/**
		 * The contact must not be null: equals and hashCode read its ID, and a null would throw.
		 */
		public ContactWrapper(Contact contact) {
			this.contact = contact;
		}

		public Contact unwrap() {
			return contact;
		}

		@Override
		public boolean equals(Object other) {
			// Equal only by ID: two different Contact objects with the same ID count as one,
			// whatever else differs.
			return other instanceof ContactWrapper && ((ContactWrapper) other).contact.getID() == contact.getID();
		}

		@Override
		public int hashCode() {
			// Hashes the same ID that equals compares, so equal wrappers always share a hash.
			return Long.hashCode(contact.getID());
		}
	}
}

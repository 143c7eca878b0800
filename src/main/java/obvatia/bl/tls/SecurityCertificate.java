package obvatia.bl.tls;

import obvatia.bl.PersistentObject;

/**
 * A security certificate that the database holds for the TLS connections of the clients.
 */
public class SecurityCertificate extends PersistentObject {
	/**
	 * Declares no fields of its own; all its state is that of PersistentObject.
	 */
	private static final long serialVersionUID = 1L;
}

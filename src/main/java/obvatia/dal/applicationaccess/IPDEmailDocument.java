/*
 * Declares persistence for e-mail documents, with only the generic delegate methods.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.EmailDocument;
import obvatia.dal.IPersistenceDelegate;

public interface IPDEmailDocument extends IPersistenceDelegate<EmailDocument> {
}

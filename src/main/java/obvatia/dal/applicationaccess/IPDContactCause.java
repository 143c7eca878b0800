/*
 * Declares persistence for contact causes: a lookup by description with a fallback, the list for a
 * web user, and a check for any cause visible on the web.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDContactCause extends IPersistenceDelegate<ContactCause> {

	ContactCause getContactCauseByDescriptionOrMinCause(String description) throws ServerArchipelException;

	List<ContactCause> getContactCausesForWeb(WEBUser webUser) throws ServerArchipelException;

	boolean existsContactCauseVisibleOnWeb() throws ServerArchipelException;
}

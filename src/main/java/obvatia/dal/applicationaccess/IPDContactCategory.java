package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of ContactCategory, with lookups for web users and by description.
 */
public interface IPDContactCategory extends IPersistenceDelegate<ContactCategory> {

	/** The categories that web portal users may choose, described in the web user's language (else the plant's). */
	List<ContactCategory> getContactCategoriesForWeb(WEBUser webUser) throws ServerArchipelException;

	/** The category with that description, else the one with the lowest ID. */
	ContactCategory getContactCategoryByDescriptionOrMinCategory(String description) throws ServerArchipelException;
}

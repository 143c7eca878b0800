package obvatia.dal.x;

import obvatia.bl.applicationaccess.webX.DefaultWebGridSettings;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the default grid settings, one row per COMPONENT, used as the template
 * for each user's copy.
 */
public interface IPDDefaultWebGridSettings extends IPersistenceDelegate<DefaultWebGridSettings>{	

	/** Rastrea la entrada en DefaultWebGridSettings para una entrada dada. */
	long findGridSettingsByPage(String component) throws ServerArchipelException;

}

package obvatia.dal.scan;

import obvatia.bl.scan.UniqueBundle;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the unique bundles (UNIQUEBUNDLE).
 */
public interface IPDUniqueBundle extends IPersistenceDelegate<UniqueBundle> {

	/** The bundle with the ID code in the processing business unit, null when there is none. */
	UniqueBundle getUniqueBundleIDCode(long processBusinessUnitID, String idCode) throws ServerArchipelException;
}

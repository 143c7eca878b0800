package obvatia.dal.billing;

import obvatia.bl.billing.SoilCountLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the lines of soil counts: one per soil count, product, size, finishing method
 * and unrelated loan.
 */
public interface IPDSoilCountLine extends IPersistenceDelegate<SoilCountLine> {

	/** The ID of the line of the same soil count, product, size, finishing method and unrelated loan; 0 when there is none. */
	long getUnique(SoilCountLine soilCountLine) throws ServerArchipelException;
}

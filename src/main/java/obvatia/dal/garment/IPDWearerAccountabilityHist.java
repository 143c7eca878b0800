/*
 * Persistence contract for the accountability history of wearers, adding two fill operations keyed
 * by route control ID.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerAccountabilityHist;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

public interface IPDWearerAccountabilityHist extends IPersistenceDelegate<WearerAccountabilityHist> {

	/**
	 * Unlike the outgoing fill, the incoming one is bounded by dates.
	 */
	void fillWearerAccountabilityQtyInForRouteControlID(long routeControlID, Date fromDate, Date toDate) throws ServerArchipelException;

	void fillWearerAccountabilityQtyOutForRouteControlID(long routeControlID) throws ServerArchipelException;
}

/*
 * Extends the OnSiteInventoryAdjustment persistence contract with a double-valued lookup over a
 * pair of dates. It also adds a single-record lookup by ID, date and int value.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for OnSiteInventoryAdjustment.
 */
public interface IPDOnSiteInventoryAdjustment extends IPersistenceDelegate<OnSiteInventoryAdjustment> {
	double findWashQtySoiled(long productListPerDistrPointID, Date dateActive, Date cancellationDate) throws ServerArchipelException;

	OnSiteInventoryAdjustment getOnSiteInventoryLinePerPLPDPAndOrigin(long id, Date date, int value) throws ServerArchipelException;
}

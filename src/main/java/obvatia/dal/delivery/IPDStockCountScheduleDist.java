/*
 * Extends the StockCountScheduleDist persistence contract with two lookups that return a
 * java.sql.Date. It also adds a boolean check per distribution point and a list of distribution
 * points per stock count schedule.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountScheduleDist;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for StockCountScheduleDist.
 */
public interface IPDStockCountScheduleDist extends IPersistenceDelegate<StockCountScheduleDist> {
	Date getDeliveryDateVarManualDetermination(DistributionPoint distributionPoint, Date date) throws ServerArchipelException;

	/**
	 * Takes the distribution point as a bare ID, whereas the other date lookup takes the whole
	 * DistributionPoint object.
	 */
	Date getDeliveryVarAutomaticalDetermination(long customerID, int typeOfMerchandise, Date date, long departmentID, long distributionPointID) throws ServerArchipelException;

	boolean isDistribuionPointCounted(long distributionPointID) throws ServerArchipelException;

	ArrayList<DistributionPoint> getConsumptionPointsForSpecificStockCountSchedule(long stockCountScheduleID) throws ServerArchipelException;
}

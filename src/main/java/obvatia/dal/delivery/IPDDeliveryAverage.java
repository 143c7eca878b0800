/*
 * Declares storage of delivery averages and one read that selects them for a delivery date.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryAverage;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for DeliveryAverage.
 */
public interface IPDDeliveryAverage extends IPersistenceDelegate<DeliveryAverage> {
	/**
	 * Filters come as min and max pairs: numbers for customer, department and distribution point,
	 * and codes for activity, product group and product. The merchandise types and the result are
	 * raw ArrayLists, so callers cast the elements.
	 */
	ArrayList getDeliveryAveragesForGenerateAverageDeliveryVariations(Date deliveryDate, long minCustomerNo, long maxCustomerNo, long minDepartmentNo, long maxDepartmentNo, long minDistributionPointNo, long maxDistributionPointNo, String minActivityCode, String maxActivityCode, String minProductGroupCode, String maxProductGroupCode, String minProductCode, String maxProductCode, ArrayList typesOfMerchandise) throws ServerArchipelException;
}

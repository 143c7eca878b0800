package obvatia.dal.customer;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.AutoSoilQuantity;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.DTOAutosoilPercentagePplc;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Map;

/**
 * Persistence delegate for auto soil quantities. Most operations are keyed by a product list per
 * customer id (plpcID).
 */
public interface IPDAutoSoilQuantity extends IPersistenceDelegate<AutoSoilQuantity>
{
  /**
   * loads auto soil quantities for given product list per customer
   *
   * @param plpcID - product list per customer id
   * @return autoSoilQuantities
   * @throws ServerArchipelException
   */
  public ArrayList loadAutoSoilQuantities(long plpcID) throws ServerArchipelException;

  /**
   * stores all auto soil quantities for current plpcID
   *
   * @param plpcID - product list per customer id
   * @param autoSoilQuantities
   * @throws ServerArchipelException
   */
  public void storeAutoSoilQuantities(long plpcID, ArrayList autoSoilQuantities) throws ServerArchipelException;

  /**
   * removes all auto soil quantities for current plpcID
   *
   * @param plpcID - product list per customer id
   * @throws ServerArchipelException
   */
  public void removeAutoSoilQuantities(long plpcID) throws ServerArchipelException;

  /**
   * @param plpcID
   * @param deliveryDayId
   * @return
   */
  public int getQtyForPlpcAndDay(long plpcID, long deliveryDayId) throws ServerArchipelException;

	/**
	 * Removes auto soil pcs quantities if deliveryDayID not exists in assigned CustomerDeliveryDays
	 *
	 * @param plpcID
	 * @param deliveryDayID
	 * @throws ServerArchipelException
	 */
	public void removeASQOnDeleteCustomerDeliveryDay(long plpcID, long deliveryDayID) throws ServerArchipelException;

  /**
   *
   * @param plpcID
   * @return the newly calculated auto soil percentage and average pcs qty per customer delivery day
   * @throws ServerArchipelException
   */
  public DTOAutosoilPercentagePplc updateAutosoil(long plpcID) throws ServerArchipelException;

  /**
   * Recalculates auto soil for the product lists of one distribution point, relative to
   * cutOffDate. calculateAll selects whether all entries are recalculated. Returns the
   * recalculated percentage and quantity data, like updateAutosoil(long).
   */
  public DTOAutosoilPercentagePplc updateAutosoilByProductListPerDistributionPointID(long distributionPointID, Date cutOffDate,
																																										 boolean calculateAll)
      throws ServerArchipelException;

  /**
   * @param plantProcess - PlantProcess object
   * @return Map<Long, Date> { PLPC ID, LastWeekDate }
   * @throws ServerArchipelException - in case of database problems
   */
  public Map<Long, Date> getAutoSoilRecalculationProcessIterator(PlantProcess plantProcess) throws ServerArchipelException;

  /**
   * @param productListPerCustomer - ProductListPerCustomer object
   * @throws ServerArchipelException - in case of database problems
   */
  public void updateAutosoil(final ProductListPerCustomer productListPerCustomer) throws ServerArchipelException;

	/**
	 * Checks if auto soil quantity record exists
	 *
	 * @param autoSoilId - AutoSoil Id
	 * @return true/false
	 * @throws ServerArchipelException in case of exceptions
	 */
	boolean hasRecords(long autoSoilId) throws ServerArchipelException;

  /**
   * Given a customer auto soil plpc id return the quantity of items per delivery for the given auto soil percentage
   *
   * @param customerAutoSoilPlpcId - Auto soil plpc id on which calculation is done
   * @param bigLinenAutoSoildPercentage - percentage of items per delivery
   * @return quantity
   */
  public int getAutoSoilQuantity(long customerAutoSoilPlpcId, double bigLinenAutoSoildPercentage) throws ServerArchipelException;

  /**
   * check if more than 1 record exists in AutoSoildQuantity and all values are 0 (no underlying auto soil qty per delivery day)
   *
   * @param autoSoilQuantityId
   * @return red flag
   */
  public boolean hasMultipleRecordsInAutoSoilQuantityAndAllValuesAreZero(long autoSoilQuantityId) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence Delegate Interface for CustomerPrepCharge
 */
public interface IPDCustomerPrepCharge extends IPDPOChild<CustomerPrepCharge>
{
  /**
   * gets the actual valid price that will used
   *
   * @param customerID customer identifier
   * @param cutOffDate cur off date
   * @param productID  product identifier
   * @return the valid price or null if not exists
   * @throws ServerArchipelException if any error occurs
   */
  IPOPrice getActualPrice(long customerID, Date cutOffDate, long productID) throws ServerArchipelException;

  /**
   * Gets valid data for customer.
   * Removes CustPrepCarge records where on the moment of execution are future records.
   */
  public void removeCustomerPrepChargeForFuture(long customerID) throws ServerArchipelException;

  /**
   * Load all currently valid CustomerPrepCharge for all customers
   *
   * @param customerIDs list of customer IDs
   * @return map where key is customer ID value is list of currently valid CustomerPrepCharge
   * @throws ServerArchipelException in case of any error
   */
  public Map<Long, List<CustomerPrepCharge>> loadAllByCustomerIds(final List<Long> customerIDs) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.bl.customer.CustomerExchangeCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence Delegate Interface for CustomerExchangeCharge
 */
public interface IPDCustomerExchangeCharge extends IPDPOChild<CustomerExchangeCharge>
{
  /**
   * gets the actual valid price that will used
   */
  public IPOPrice getActualPrice(long custID, Date cutOffDate) throws ServerArchipelException;

  /**
   * Gets valid data for customer.
   * Removes CustExchCarge records where on the moment of execution are future records.
   */
  public void removeCustomerExchangeChargeForFuture(long customerID) throws ServerArchipelException;

  /**
   * Load all currently valid CustomerExchangeCharge for all customers
   *
   * @param customerIDs list of customer IDs
   * @return map where key is customer ID value is list of currently valid CustomerExchangeCharge
   * @throws ServerArchipelException in case of any error
   */
  public Map<Long, List<CustomerExchangeCharge>> loadAllByCustomerIds(final List<Long> customerIDs) throws ServerArchipelException;
}

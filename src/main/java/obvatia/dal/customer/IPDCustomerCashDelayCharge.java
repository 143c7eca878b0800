package obvatia.dal.customer;

import obvatia.bl.customer.CustomerCashDelayCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence Delegate Interface for CustomerCashDelayCharge
 */
public interface IPDCustomerCashDelayCharge extends IPDPOChild<CustomerCashDelayCharge>
{
    /**
     * gets the actual valid price that will used
     *
     * @param customerID
     * @param cutOffDate
     * @return
     * @throws ServerArchipelException
     */
    IPOPrice getActualPrice(long customerID, Date cutOffDate) throws ServerArchipelException;

    /**
     * Gets valid data for customer.
     * Removes CustCashDelayCarge records where on the moment of execution are future records.
     */
    public void removeCustomerCashDelayChargeForFuture(long customerID) throws ServerArchipelException;

    /**
     * Load all currently valid CustomerCashDelayCharge for all customers
     *
     * @param customerIDs list of customer IDs
     * @return map where key is customer ID value is list of currently valid CustomerCashDelayCharge
     * @throws ServerArchipelException in case of any error
     */
    public Map<Long, List<CustomerCashDelayCharge>> loadAllByCustomerIds(final List<Long> customerIDs) throws ServerArchipelException;
}

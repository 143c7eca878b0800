/*
 * Declares persistence for CustomerGarmentDispenser records on top of IPersistenceDelegate, adding
 * lookups that address a record by customer id together with pool or interface type and a sequence
 * number. Other methods list customers, departments and distribution points, or answer yes/no and
 * int-valued questions per customer, pool or wearer. Every method reports failures through
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public interface IPDCustomerGarmentDispenser extends IPersistenceDelegate<CustomerGarmentDispenser> {


    /**
     * Returns one dispenser for a customer id, pool id and sequence number.
     */
    CustomerGarmentDispenser load(long customerID, int poolID, int seqNumber)
            throws ServerArchipelException;


    ArrayList<Customer> getCustomersToExport(long customerId,
                                             int interfaceType, int gpnr)
            throws ServerArchipelException;


    ArrayList<Customer> getCustomersForImportingGarmentDispenser(int intf, long custSupplyCentreId)
            throws ServerArchipelException;

    boolean existsGarmentDispenserForCustomer(long customerID)
            throws ServerArchipelException;

    boolean isRelatedPoolCustomerGarmentDispenser(long customerID, int poolID,
                                                  int seqNumber)
            throws ServerArchipelException;

    boolean isGeneralPoolCustomerGarmentDispenser(long customerID, int poolID,
                                                  int seqNumber)
            throws ServerArchipelException;

    boolean existsCGDForCustomer(long customerId, int interfaceType)
            throws ServerArchipelException;

    /**
     * Returns an int, not a boolean, despite the has prefix.
     */
    int hasCGDInterfaceWalkNCloset(long customerId)
            throws ServerArchipelException;

    ArrayList<Department> getDepartmentsNotExported(long customerId)
            throws ServerArchipelException;

    ArrayList<DistributionPoint> getDistributionPointsNotExported(long customerId)
            throws ServerArchipelException;

    boolean isNoRegularOutscan(long customerId)
            throws ServerArchipelException;

    boolean isNoRegularOutscanPool(long wearerId, long poolId)
            throws ServerArchipelException;

    boolean isGarmentDispenserForPoolDefined(long customerId)
            throws ServerArchipelException;

    public List<CustomerGarmentDispenser> getAllDispensersForCustomer(long customerId, int intfType) throws ServerArchipelException;

    /**
     * The middle int is named for the interface type here but for the pool in load above, so the
     * two calls are addressed differently.
     */
    void remove(long customerId, int intfTpe, int seqNb) throws ServerArchipelException;

    List<Integer> getLinkedInterfaceTypeForCustomer(long customerId) throws ServerArchipelException;

    /**
     * Its interfaceType argument has the same int type as the values
     * getLinkedInterfaceTypeForCustomer returns.
     */
    List<Integer> getLinkedSeqNumbersForCustomer(long customerId, int interfaceType) throws ServerArchipelException;
}

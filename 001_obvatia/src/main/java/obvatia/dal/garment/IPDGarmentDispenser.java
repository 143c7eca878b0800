/*
 * Declares lookups over GarmentDispenser records on top of the generic IPersistenceDelegate
 * contract, mostly keyed by customer id and narrowed by interface type, pool, sequence number,
 * delivery point or code. Results come back as single dispensers, lists, code strings, int values
 * or yes/no answers, and every method reports failures through ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.dispenser.GarmentDispenserForMessageBroker;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDGarmentDispenser extends IPersistenceDelegate<GarmentDispenser> {


    String getFirstGarmentDispenserCode(long customerId, int intfType,
                                        boolean onlyActive) throws
            ServerArchipelException;

    boolean hasCustomerNotConnectedWearers(long customerID) throws
            ServerArchipelException;


    List<GarmentDispenser> getGarmentDispensersForInitialUpload(long customerId, String customerCode, String shortName)
            throws
            ServerArchipelException;


    List<GarmentDispenser> getAllRecordsLinkedWithActivePLPC(long customerId) throws ServerArchipelException;


    int getMaxDispenserNumberForCustomer(long customerId) throws ServerArchipelException;


    String getFirstGarmentDispenserCodeFromWearer(long wearerId) throws
            ServerArchipelException;

    int getInterfaceTypeGarmentDispenser(long customerId) throws
            ServerArchipelException;


    GarmentDispenser getGarmentDispenserForCode(long customerId, String code)
            throws ServerArchipelException;

    GarmentDispenser getGarmentDispenserForDeliveryPoint(long customerId,
            long deliveryPointID) throws ServerArchipelException;

    /**
     * Takes the same customer, pool and sequence-number triple as
     * IPDCustomerGarmentDispenser.load, but returns a GarmentDispenser rather than a
     * CustomerGarmentDispenser.
     */
    GarmentDispenser getGarmentDispenserForCustomerPool(long customerId,
                                                        int poolID,
                                                        int seqNumber) throws
            ServerArchipelException;

    boolean hasGarmentDispenserForSecondaryID(long customerId)
            throws
            ServerArchipelException;


    List<GarmentDispenser> getGarmentDispenserForCustomer(long customerId, int poolID, int intfType) throws ServerArchipelException;


    /**
     * Overloaded: this form filters by customer, interface type and a start/end string pair, while
     * the no-argument form below takes no filter at all.
     */
    List<GarmentDispenser> getSpecificWnCGarmentDispensers(long customerId,
                                                           int intfType,
                                                           String start,
                                                           String end)
            throws ServerArchipelException;

    List<GarmentDispenser> getSpecificWnCGarmentDispensers()
            throws ServerArchipelException;

    /**
     * Keyed by a server dispenser string rather than a customer id, and returns the separate
     * GarmentDispenserForMessageBroker type.
     */
    List<GarmentDispenserForMessageBroker> getGarmentDispensersForMessageBroker(String serverDispenser) throws ServerArchipelException;


    /**
     * Takes the dispenser number, interface type and communication method as ints alongside the
     * customer id, and answers with a single boolean.
     */
    boolean hasDispenserForCommunicationMethod(long customerID, int dispenserNb, int intf, int commMethod) throws ServerArchipelException;
}

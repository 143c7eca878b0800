/*
 * Declares Locker persistence on top of IPersistenceDelegate, covering lookups of lockers and
 * locker banks by customer, delivery point, bank or locker code, cluster and type, plus links
 * between lockers and wearer employments. Many lookups are overloaded with extra positional flags
 * such as addEmptyValue, isCountPerson or isExternal, and several return untyped ArrayLists whose
 * element type only the implementation settles. A few methods change state: releasing and
 * resetting lockers and updating a bank's sort group. Every method reports failures through
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ga.GALockerDTO;
import obvatia.dto.ra.LockerDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface IPDLocker extends IPersistenceDelegate<Locker> {


    ArrayList getCollectionForCombo(SelectionCriteria selCrit) throws
            ServerArchipelException;


    /**
     * Note the parameter order: the bank id comes first and the locker code string second, while
     * the overloads further down take a locker id first and a bank code string second.
     */
    ArrayList getAllLockersForBankAndCustomer(long lockerBankID, String lockerCode, boolean addEmptyValue, long depPointId) throws
            ServerArchipelException;


    /**
     * Four overloads share this name and differ in where the boolean sits: third, after
     * depPointId, in two of them and second in the last, so a call with literal arguments must be
     * matched carefully.
     */
    ArrayList getAllBanksForCustomer(long customerID) throws
            ServerArchipelException;


    ArrayList getAllBanksForCustomer(long customerID, long depPointId, boolean addEmptyValue, long lockerType) throws
            ServerArchipelException;


    ArrayList getAllBanksForCustomer(long customerID, long depPointId, boolean addEmptyValue, long lockerType, boolean isCountPerson) throws
            ServerArchipelException;
    
    
    ArrayList getAllBanksForCustomer(long customerID, boolean addNewRecord, long depPointId) throws
    ServerArchipelException;

    ArrayList getAllLockersForBankAndCustomer(long lockerID, String lockerBankCode, long customerID, boolean addEmptyValue, long depPointID) throws
            ServerArchipelException;


    ArrayList getAllLockersForBankAndCustomer(long lockerID, String lockerBankCode, long customerID, boolean addEmptyValue, long depPointID, boolean isExternal) throws
            ServerArchipelException;


    /**
     * Returns the general PersistentObject type rather than Locker, so callers needing Locker
     * members must cast the result.
     */
    PersistentObject getLocker(String lockerCode, String lockerBankCode,
                               long customerId, long deliveryPointId) throws
            ServerArchipelException;


    /**
     * Resolves a bank code within one customer to a delivery point id.
     */
    long getBankDeliveryPoint(String lockeBankCode, long customerId) throws
            ServerArchipelException;


    boolean hasLockersInUseForMainCustomerDeliveryPoint(long mainCustomerID,
            long deliveryPointId, long customerID) throws
            ServerArchipelException;


    WearerEmployment getConnectedWearerEmp(long lockerID) throws
            ServerArchipelException;


    int getNoOfConnectedEmployments(long employmentID) throws
            ServerArchipelException;


    ArrayList getAllLockers(long clusterID, long depPointId) throws
            ServerArchipelException;


    List<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, long clusterId) throws ServerArchipelException;


    List<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, int type) throws ServerArchipelException;


    ArrayList getAllEmploymentID(long wearerId) throws
            ServerArchipelException;


    void releaseLockerForWS(long lockerId) throws
            ServerArchipelException;


    void updateLockerSortGroup(long selBankId, String sortgroup,
                               long newSortPosition) throws
            ServerArchipelException;


    ArrayList getAllLockersForCustomer(long customerId) throws
            ServerArchipelException;


    List<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, int lockerType) throws ServerArchipelException;

    void resetExternalLocker(long lockerId) throws ServerArchipelException;


    ArrayList<Long> getAllLockersForExternalLocker(long lockerId) throws ServerArchipelException;


    long getLockerForCustomerDelPointBanckLocker(long customerId, String bankCode, String lockerCode, long deliveryPointId) throws ServerArchipelException;


    ArrayList getWearersFromIds(String wearerIds, SelectionCriteria sc) throws
            ServerArchipelException;


    /**
     * Overload of the three-argument form that adds two further long ids, one before and one after
     * lockerType.
     */
    List<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, long activeLockerDPId, int lockerType, long activeLockerDpId) throws ServerArchipelException;


    List<LockerDTO> getAllLockersForRA(List<Long> locationList) throws ServerArchipelException;


    long getLockerToReleaseForWearer(long wearerId) throws ServerArchipelException;


    /**
     * Takes both the locker id and the wearer id; getLockerToReleaseForWearer returns a long
     * locker id for a wearer that fits the lockerId argument here.
     */
    void releaseLockerOnWearerEmployment(long lockerId, long wearerId) throws ServerArchipelException;

    List<GALockerDTO> getLockerDataForGA(long customerId) throws ServerArchipelException;

    Locker getFirstLockerFromCustomerByStatus(long customerId, int status) throws ServerArchipelException;

    short getLockerStatus(long lockerID) throws ServerArchipelException;;

    Locker getLockerByBankAndLocker(long customerId, String bankCode, String lockerCode) throws ServerArchipelException;

    Locker getLockerForWearerEmploymentID(long employmentID) throws ServerArchipelException;

    long getLockerIDForWearer(long wearerId) throws ServerArchipelException;
}

/*
 * Declares the persistence contract for Client records on top of the generic delegate typed to
 * Client. It covers lookups by ID, number, name and short count code; collection queries driven by
 * SelectionCriteria; invoicing, presort and sort-device queries; and HL7-driven updates. Every
 * method reports failure as ServerArchipelException, so callers handle one checked type. Many
 * queries return a raw ArrayList, so the element type is known only from the method's purpose. The
 * load methods return nothing and do their work on the object passed in.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOSortBatchQuantities;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementations supply both the inherited generic operations for Client and every query declared
 * here.
 */
public interface IPDClient extends IPersistenceDelegate<Client>
{
    public Client getClientByID(long clientID) throws ServerArchipelException;

    public long getActiveClientNumberIfOnlyOne(long customerID, Date toDay) throws ServerArchipelException;

    /**
     * Same query as the two-argument overload plus a findResident flag, so the two-argument form
     * leaves that choice to the implementation.
     */
    public long getActiveClientNumberIfOnlyOne(long customerID, Date toDay, boolean findResident)
            throws ServerArchipelException;

    /**
     * loadClientExtra is passed per call; the overload near the end of the interface adds an
     * endDateBeforeOrActiveDate filter.
     */
    public ArrayList getCollectionPrivatePersons(SelectionCriteria selectionCriteria, boolean loadClientExtra)
            throws ServerArchipelException;

    public ArrayList getCollectionResidents(SelectionCriteria selectionCriteria, boolean loadClientExtra)
            throws ServerArchipelException;

    public ArrayList getCollectionForCombo(SelectionCriteria selectionCriteria) throws ServerArchipelException;

    /**
     * Scoped to one customer, like getClientByNumber and existsClientByNumber, which also pair a
     * number with a customerID.
     */
    public long getMaxClientNumber(long customerID) throws ServerArchipelException;

    /**
     * Returns nothing, so its result lands on the client passed in; it is one of three loaders,
     * alongside those for the print queue and invoicing.
     */
    public void loadClientExtraInfoForMaintainScreen(Client client) throws ServerArchipelException;

    public void loadClientExtraInfoForPrintQueue(Client client) throws ServerArchipelException;

    /**
     * Maps a presort number to a size for one customer and multi-delivery, while
     * getDefaultPresortNumber goes from a size back to a number.
     */
    public int getPresortSize(int presortNumber, long customerID, long multiDeliveryID)
            throws ServerArchipelException;

    public int getDefaultPresortNumber(long customerID, int presortSize) throws ServerArchipelException;

    /**
     * Returns PersistentObject rather than Client, so callers cast the result; getMaxClient does
     * the same.
     */
    public PersistentObject getMinClient(long customerID) throws ServerArchipelException;

    public PersistentObject getMaxClient(long customerID) throws ServerArchipelException;

    public DistributionPoint getDipAndCC(long clientID) throws ServerArchipelException;

    /**
     * Selects by a client number range from clientNrFrom to clientNrTo, by buyerPays, and by the
     * end of the invoice period.
     */
    public ArrayList getClientsToInvoice(long customerID, long clientNrFrom, long clientNrTo, boolean buyerPays,
                                         Date invoicePeriodTo) throws ServerArchipelException;

    public void loadClientExtraInfoForInvoicing(Client client) throws ServerArchipelException;

    public Client getClientByNumber(long customerID, long number) throws ServerArchipelException;



    /**
     * The HL7 updates in this group are keyed by customerID and return nothing, so callers learn
     * of failure only through the exception.
     */
    public void updateForHL7DepartmentRoom(long customerID, long departmentRoomID) throws ServerArchipelException;

    public void updateForHL7DistributionPoint(long customerID, long distributionPointID, long departmentRoomID) throws ServerArchipelException;

    public void updateForHL7ClientEndDate(long customerID, Date startDate, Date endDate) throws ServerArchipelException;

    public void updateForHL7EndDateAndRemark(long customerID, Date endDate, String remark) throws ServerArchipelException;

    /**
     * isClient here matches the flag of the same name in getAllClientsForShortCode.
     */
    public String getClientSortingInfo(int presortNumber, long clientID, boolean isClient)
            throws ServerArchipelException;

    public DeliveryPoint getClientDeliveryPoint(long clientID) throws ServerArchipelException;

    public ArrayList getClientsByID(ArrayList clientList) throws ServerArchipelException;

    public CostCenter getDefaultCostCenter(long clientID, long presortNumber) throws ServerArchipelException;

    public long getClientSameShortCountCode(long customerID, long clientID, String shortCountCode)
            throws ServerArchipelException;

    public ArrayList getAllResidentsForWeb(SelectionCriteria selectionCriteria, ArrayList bus, boolean pageOrThumbnail, WebLanguagesDTO dto_languages) throws ServerArchipelException;

    public DTOSelectClient getClientForExactMatchingShortCode(long customerID,
                                                              String shortCountCode) throws ServerArchipelException;

    public ArrayList getAllClientsForShortCode(long customerID,
                                               String shortCountCode, boolean isClient) throws ServerArchipelException;

    /**
     * Unlike most queries here, both overloads return a typed ArrayList of Client, one selecting
     * by short count code and one by a list of client IDs.
     */
    ArrayList<Client> getAllClientsForWebReporting(long customerID,
                                                   String shortCountCode) throws ServerArchipelException;

    ArrayList<Client> getAllClientsForWebReporting(long customerID, List<Long> clientIDs) throws ServerArchipelException;

    public ArrayList getClientsInBatchForSortDeviceScan(long batchID, long customerID)
            throws ServerArchipelException;

    /**
     * Adds clientID to the two-argument overload to narrow the batch query to one client.
     */
    public ArrayList getClientsInBatchForSortDeviceScan(long batchID, long customerID, long clientID)
            throws ServerArchipelException;

    public DTOSortBatchQuantities getQuantitiesForSortDeviceScan(long batchID, long customerID, long clientID)
            throws ServerArchipelException;

    public ArrayList getCollectionForSwitchBoard(SelectionCriteria selectionCriteria) throws ServerArchipelException;

    public ArrayList getCollectionResidents(SelectionCriteria sc, boolean loadClientExtraInfo, Date endDateBeforeOrActiveDate) throws ServerArchipelException;

    public ArrayList getCollectionPrivatePersons(SelectionCriteria sc, boolean loadClientExtraInfo, Date endDateBeforeOrActiveDate) throws ServerArchipelException;

    /**
     * Returns
     *  -1 -> client not found
     *  0 -> if the end date of the contract is equal to December 31 9999 -> resident
     *  1 -> the client is a private person
     */
    public int isClientResidentOrPrivatePerson(long clientID) throws ServerArchipelException;

    public Date getLastClientRentdate(long clientID) throws ServerArchipelException;

    public ClientResident getClientByName(long customerID, String name) throws ServerArchipelException;

    public void loadInfoLink(PersistentObject obj) throws ServerArchipelException;

    public long getClientDepartmentID(long residentID) throws ServerArchipelException;

    /**
     * Takes a list of client IDs.
     */
    public boolean clientsHaveSameDepartment(ArrayList<Long> clients) throws ServerArchipelException;

    public Client getPoolClient(CustomerResidentialSettings customerResidentialSettings, Client client) throws ServerArchipelException;

    public ArrayList<Client> getAllClientsForCustomer(long customerID) throws ServerArchipelException;

    public boolean existsClientNoForCustomer(long customerID, long clientNo) throws ServerArchipelException;

    /**
     * Has the same parameter shape as existsClientNoForCustomer.
     */
    public boolean existsClientByNumber(long customerID, long clientNumber) throws ServerArchipelException;

    /**
     * Returns an int, while getDefaultCostCenter takes the presort number as a long.
     */
    public int getPresortNumber(long clientID) throws ServerArchipelException;
}

package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * Interface for Persistence Delegate Contact
 *
 */
public interface IPDContact extends IPersistenceDelegate<Contact> {

    /**
     * Method for arrays of pending contacts in contact manager
     *
     * @param systemUserID
     * @return
     * @throws ServerArchipelException
     */
    List<Integer> getCountersPendingContacts(long systemUserID) throws ServerArchipelException;


    /**
     * Method for update contact status to canceled or stopped
     *
     * @param stopID
     * @throws ServerArchipelException
     */
    void updateContactForCancelStop(long stopID) throws ServerArchipelException;

    /**
     * Method for update stop contact
     *
     * @param stopList
     * @throws ServerArchipelException
     */
    void updateContactForCancelStop(ArrayList stopList) throws ServerArchipelException;


    /**
     * Method for reassigning contacts from one system user to another
     *
     * @throws ServerArchipelException
     */
    void updateContactsForReassign(long fromSystemUserID, long toSystemUserID, long customerID, long contactCategoryID, boolean isStatusNew, boolean isStatusFollowUp, boolean isStatusInProgress, boolean isPriorityHigh, boolean isPriorityMedium, boolean isPriorityLow, boolean canCommit, ProxyCallbackProgressListener proxyPL, FileWriter logProcessing) throws ServerArchipelException;


    /**
     * Answers yes or no only. Use it before actions that need the user to have no connected
     * contacts.
     */
    boolean hasSystemUserConnectedContacts(long sysUserId) throws ServerArchipelException;


    /**
     * Filters contacts by call number and system user. The exitActiveTermContacts flag widens or
     * narrows the result. The result is an ArrayList, so callers may rely on that concrete type.
     */
    ArrayList<Contact> getContactForCallNumberAndSystemUser(long callNumber, long sysUserId, boolean exitActiveTermContacts) throws ServerArchipelException;


    /**
     * Returns a single Contact rather than a list, so at most one match per call number and
     * business unit is handed back.
     */
    Contact getContactForCallNumberAndBusinessUnit(long callNumber, long businessUnitId) throws ServerArchipelException;

    /**
     * Method for update contact when wearer transferred
     *
     * @param contactPersonID
     * @throws ServerArchipelException;
     */
    void updateContactForReplacedPerson(long contactPersonID, long replaceContactPersonID) throws ServerArchipelException;


    /**
     * The percentage is passed as a double next to the business unit. Keep it in the same scale
     * that getNewContacts receives.
     */
    List<ContactDTO> getContactsForRA(List<Long> contactIds, long businessUnitId, double percenteThreshold) throws ServerArchipelException;

    /**
     * Create Contact when Garment Type changes from Stock to Pool
     *
     * @throws ServerArchipelException
     */
    void createWoOOSContact(long buID, long woID, long custID, long systemUserID) throws ServerArchipelException;

    /**
     * Method for get contact for close in scheme records
     *
     * @param plantID
     * @return
     * @throws ServerArchipelException
     */
    List<ContactDetailsForUpdate> getContactsThatWillBeMarkedAsClosed(long plantID) throws ServerArchipelException;

    /**
     * Method for autoclose contact
     *
     * @param contactDetailsForUpdate
     * @throws ServerArchipelException
     */
    void processAutoCloseContact(ContactDetailsForUpdate contactDetailsForUpdate) throws ServerArchipelException;

    /**
     * get list of Linked Contacts related to passed contactId
     *
     * @param contactID
     * @return
     * @throws ServerArchipelException
     */
    List<Contact> getLinkedContacts(long contactID) throws ServerArchipelException;

    /**
     * method for queries in pool production (count in Pending contacts)
     *
     * @return @throws ServerArchipelException
     */
    Map<Integer, Integer> getCountersForContactManagerPendingContactsCreatedByCurrentUser() throws ServerArchipelException;

    /**
     * This is the counterpart of the created-by counters above, keyed the same way, but counted by
     * the last-updating user.
     */
    Map<Integer, Integer> getCountersForContactManagerPendingContactsLastUpdatedByCurrentUser() throws ServerArchipelException;

    /**
     * method for queries in pool production (count in followup)
     *
     * @return @throws ServerArchipelException
     */
    int getNoOfOverdueFollowUpByCurrentUser() throws ServerArchipelException;

    /**
     * method for queries in pool production (count in followup)
     *
     * @return @throws ServerArchipelException
     */
    int getNoOfOverdueFollowUpCreatedByCurrentUser() throws ServerArchipelException;

    /**
     * method for update contact when to disconnect linked contacts and delete;
     *
     * @throws ServerArchipelException
     */
    void disconnectLinkedContactsAndDeleteContact(long contactId) throws ServerArchipelException;

    /**
     * method for update contact when need remove all linked contacts;
     *
     * @throws ServerArchipelException
     */
    void removeAllLinkedContacts(long contactId) throws ServerArchipelException;

    /**
     * routeCode is a String code. It matches what getRouteStopCodeForContactID returns.
     */
    List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions) throws ServerArchipelException;

    Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException;

    /**
     * Writes the status held in the given Contact object.
     */
    void updateContactStatusForRouteCheckIn(Contact contact) throws ServerArchipelException;

    /**
     * Returns Contact objects even though the name speaks of a count.
     */
    List<Contact> getCountForContactsTab(long routeControlID, String routeCode) throws ServerArchipelException;

    /**
     * The order is routeID, routeControlID, then systemUserID; all three are long values, so
     * swapping them still compiles.
     */
    boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long systemUserID) throws ServerArchipelException;

    /**
     * The follow-up-by value is taken from the passed Contact.
     */
    void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException;

    /**
     * Returns the note dates for one contact id.
     */
    DTOContactNotesDates getDTOContactNotesDates(long contactId) throws ServerArchipelException;

    /**
     * update contact for the rejected transfer person;
     *
     * @param contactCanceled
     * @throws ServerArchipelException
     */
    void updateWearerContactForRejectedWearerTransferTransaction(long contactCanceled) throws ServerArchipelException;

    /**
     * Returns the route stop code as a String.
     */
    String getRouteStopCodeForContactID(long contactID) throws ServerArchipelException;

    /**
     * The parameter order differs from getContactsForRA. Here the threshold comes before the
     * business unit, and both are numeric, so mixing them up still compiles.
     */
    List<ContactDTO> getNewContacts(List<Long> contractTypeIds, double percentageThreshold, long businessUnitID) throws ServerArchipelException;

    /**
     * Loads one contact by id for teleservices.
     */
    Contact getContactForTeleservices(long taskID) throws ServerArchipelException;

    /**
     * update contact to stop;
     *
     * @param contact
     * @param systemUser
     */
    void updateContactStatusAndUser(Contact contact, SysUserProfile systemUser) throws ServerArchipelException;

    /**
     * The language DTO selects the language of the returned web rows.
     */
    List<ContactWebDTO> getContactsForWeb(long customerID, long createdByWebUserID, WebLanguagesDTO languages) throws ServerArchipelException;

    /**
     * startIndex is an int offset into the closed contacts. Callers page through results by moving
     * this index forward.
     */
    List<Long> getClosedContactsIDs(int startIndex, List<Long> contactTypeIDs) throws ServerArchipelException;


    /**
     * Closes the contact with the given closing action id.
     */
    void closeWebContact(long contactId, long closingActionId) throws ServerArchipelException;

    /**
     * Takes one scheme id and returns the ids of its active children.
     */
    List<Long> getActiveCustomerDeliverySchemeChildren(long cdsId) throws ServerArchipelException;

    /**
     * Progress is reported through the logger-capable listener, not the plain one used by the
     * reassign method.
     */
    void generateContactForReBillInvoiceGeneratedOrManual(InvoiceHeader invoiceHeader, ProxyCallbackProgressListenerWithLogger progressListener) throws ServerArchipelException;

    /**
     * This takes the same listener type as the generated-or-manual variant, for an additional
     * invoice built by batch.
     */
    void generateContactForReBillInvoiceAdditional(InvoiceHeader additionalInvoiceByBatch, ProxyCallbackProgressListenerWithLogger progressListener) throws ServerArchipelException;
}

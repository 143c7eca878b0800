/*
 * Declares the persistence contract for Contact entities by extending IPersistenceDelegate typed
 * to Contact, adding contact-specific queries, updates and deletions. Callers pass ids (system
 * user, plant, business unit, work order, route stop, inventory transaction) or small parameter
 * objects, and get back Contact entities, DTOs, counters or id lists. Every method declared here
 * reports failure through ServerArchipelException. Several counter methods take no argument at
 * all, so the user they count for is not supplied by the caller.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type argument Contact fixes the entity type for the inherited generic operations; the
 * methods below add contact-specific ones on top.
 */
public interface IPDContact extends IPersistenceDelegate<Contact> {

    List<Integer> getCountersPendingContacts(long systemUserId)
            throws ServerArchipelException;

    /**
     * Overloaded with a single work-order header id and, below, a raw ArrayList whose element type
     * is not declared, so the compiler does not check what that list holds.
     */
    void updateContactForCancelStop(long WorkOrderHeaderId)
            throws ServerArchipelException;

    void updateContactForCancelStop(ArrayList workOrdersHeaderIDs)
            throws ServerArchipelException;

    /**
     * Five numbered boolean options and two further boolean flags sit side by side, so a swapped
     * argument still compiles; callers must keep the declared order. The progress listener and
     * FileWriter come from the caller, which opens them before the call.
     */
    void updateContactsForReassign(long systemUserIDFrom, long systemUserIDTo,
            long plantDepartmentID, long plantID, boolean selectedOption1,
            boolean selectedOption2, boolean selectedOption3,
            boolean selectedOption4, boolean selectedOption5,
            boolean containersManager, boolean routeManager,
            ProxyCallbackProgressListener progressListener,
            FileWriter fileWriter) throws ServerArchipelException;

    boolean hasSystemUserConnectedContacts(long id)
            throws ServerArchipelException;

    /**
     * Shares the call-number lookup with the method below, but returns a list and takes an extra
     * boolean, while the business-unit variant returns a single Contact.
     */
    ArrayList<Contact> getContactForCallNumberAndSystemUser(long callNumber,
            long plantDepartmentId, boolean isContactManagerUser)
            throws ServerArchipelException;

    Contact getContactForCallNumberAndBusinessUnit(long callNumber,
            long plantDepartmentID) throws ServerArchipelException;

    void updateContactForReplacedPerson(long newPersonId,
            long replacedPersonsId) throws ServerArchipelException;

    /**
     * Compare getNewContacts below: both take plant ids, a double length unit and a long hour
     * value, but in a different order, so arguments cannot be copied from one call to the other
     * unchanged.
     */
    List<ContactDTO> getContactsForRA(List<Long> plantIDs, long activeHours,
            double requiredLengthUnit) throws ServerArchipelException;

    void createWoOOSContact(long woId, long transactionTypeId, long userId,
            long businessUnitId) throws ServerArchipelException;

    /**
     * The element type returned here is the type processAutoCloseContact accepts, so the results
     * can be handed to it one at a time.
     */
    List<ContactDetailsForUpdate> getContactsThatWillBeMarkedAsClosed(
            long contactStatusId) throws ServerArchipelException;

    void processAutoCloseContact(ContactDetailsForUpdate c)
            throws ServerArchipelException;

    List<Contact> getLinkedContacts(long contactId)
            throws ServerArchipelException;

    /**
     * This method and the three after it take no user argument, so the current user is not passed
     * in by the caller.
     */
    Map<Integer, Integer> getCountersForContactManagerPendingContactsCreatedByCurrentUser()
            throws ServerArchipelException;

    Map<Integer, Integer> getCountersForContactManagerPendingContactsLastUpdatedByCurrentUser()
            throws ServerArchipelException;

    int getNoOfOverdueFollowUpByCurrentUser() throws ServerArchipelException;

    int getNoOfOverdueFollowUpCreatedByCurrentUser()
            throws ServerArchipelException;

    void disconnectLinkedContactsAndDeleteContact(long contactId)
            throws ServerArchipelException;

    void removeAllLinkedContacts(long contactId)
            throws ServerArchipelException;

    /**
     * containerStatusId is a String here but a long in isRouteCheckInUserManagerOrDriver, so
     * callers convert between the two forms.
     */
    List<Contact> getContactsForRouteCheckIn(long statusId,
            String containerStatusId, SelectionCriteria selectionCriteria)
            throws ServerArchipelException;

    Contact getContactDetailsForRouteCheckIn(long id)
            throws ServerArchipelException;

    void updateContactStatusForRouteCheckIn(Contact c)
            throws ServerArchipelException;

    /**
     * Returns a list of Contact rather than a number; the String countForEntity together with id
     * selects what is listed.
     */
    List<Contact> getCountForContactsTab(long plantDepartmentID,
            String countForEntity, long id) throws ServerArchipelException;

    boolean isRouteCheckInUserManagerOrDriver(long containerStatusId,
            long checkInUserId, long setFollowUpBy)
            throws ServerArchipelException;

    void updateContactSetFollowUpBy(Contact c)
            throws ServerArchipelException;

    DTOContactNotesDates getDTOContactNotesDates(long id)
            throws ServerArchipelException;

    void updateWearerContactForRejectedWearerTransferTransaction(
            long inventoryTransactionId) throws ServerArchipelException;

    String getRouteStopCodeForContactID(long routeStopID)
            throws ServerArchipelException;

    public List<ContactDTO> getNewContacts(List<Long> plantIDs,
            double requiredLengthUnit, long hoursDiff)
            throws ServerArchipelException;

    public Contact getContactForTeleservices(long woId)
            throws ServerArchipelException;

    public void updateContactStatusAndUser(Contact c, SysUserProfile u)
            throws ServerArchipelException;

    public List<ContactWebDTO> getContactsForWeb(long contactId, long plantID,
            WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;

    /**
     * dataRetentionPeriod is an int and the result holds only contact ids, not full Contact
     * entities.
     */
    public List<Long> getClosedContactsIDs(int dataRetentionPeriod,
            List<Long> plantIDs) throws ServerArchipelException;

    public void closeWebContact(long contactId, long personId)
            throws ServerArchipelException;

    public List<Long> getActiveCustomerDeliverySchemeChildren(long parentId)
            throws ServerArchipelException;

}

/*
 * Declares the contact operations the rest of the program calls: web portal reads and closing,
 * loading and storing contact details, linked contacts, follow-up notes, pending counters, route
 * check-in lookups and notification sending. The methods take IDs or business objects and return
 * domain objects or DTOs such as ContactWebDTO. Every method declares ServerArchipelException, so
 * each caller must catch it or pass it on.
 */
package obvatia.bl.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;
import java.util.Map;

/**
 * Customer contacts manager (see ContactMgr): reading, storing, linking and closing contacts, their
 * follow-up notes and notifications, the contacts of the web portal and of a route check-in.
 */
public interface IContactMgr
{
    void closeWebContact(long contactID, long webUserId) throws ServerArchipelException;

    boolean existsContactCauseVisibleOnWeb() throws ServerArchipelException;

    List<ContactCategory> getContactCategoriesForWeb(WEBUser webUser) throws ServerArchipelException;

    List<ContactCause> getContactCausesForWeb(WEBUser webUser) throws ServerArchipelException;

    /**
     * Looks up with the web user ID and customer ID together and returns a single ContactPerson,
     * not a list.
     */
    ContactPerson getContactPersonForWebContact(long webUserID, long customerID) throws ServerArchipelException;

    /**
     * Returns ContactWebDTO rows. The WebLanguagesDTO is passed so that the category, activity and
     * cause texts in each row can be picked by language.
     */
    List<ContactWebDTO> getContactsForWeb(long customerID, long createdByWebUserID, WebLanguagesDTO languages) throws ServerArchipelException;

    List<CustomerActivities> getCustomerActivitiesForWebContact(WEBUser webUser, long customerID) throws ServerArchipelException;

    /**
     * Needs the business unit, activity and customer IDs together to pick one SysUserProfile.
     */
    SysUserProfile getFollowUpUserForWebContact(long businessUnitID, long activityID, long customerID) throws ServerArchipelException;

    Contact loadContactDetails(Contact contact) throws ServerArchipelException;

    List<ContactPerson> getAllContactPersonsPerCustomer(long customerID, boolean showActiveOnly, boolean loadWebUsers) throws ServerArchipelException;

    List<Contact> getLinkedContacts(long contactID) throws ServerArchipelException;

    String getRouteStopCodeForContactID(long contactID) throws ServerArchipelException;

    void removeAllLinkedContacts(long contactID) throws ServerArchipelException;

    Map<Integer, Integer> getCountersForContactManagerPendingContacts() throws ServerArchipelException;

    boolean hasSystemUserConnectedContacts(long systemUserID) throws ServerArchipelException;

    void disconnectLinkedContactsAndDeleteContact(long contactID) throws ServerArchipelException;

    List<Integer> getCounterPendingContacts(long systemUserID) throws ServerArchipelException;

    Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException;

    List<ContactFollowUpNote> getContactFollowUpNotes(long contactID) throws ServerArchipelException;

    void processAddFollowUpNoteInRouteCheckIn(Contact contact, ContactFollowUpNote newContactFollowUpNote) throws ServerArchipelException;

    boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long systemUserID) throws ServerArchipelException;

    void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException;

    DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException;

    void sendNotificationToLaundryEmployee(Contact contact) throws ServerArchipelException;

    void sendNotificationToLaundryEmployeeAfterDetailsLoad(Contact contact) throws ServerArchipelException;

    Contact getContactInfoForId(long contactId) throws ServerArchipelException;

    void storeContact(Contact contact) throws ServerArchipelException;

    /**
     * Takes the SysUserProfile of the closing user next to the contact, while closeWebContact
     * takes only a web user ID.
     */
    void closeContactTeleservices(Contact contact, SysUserProfile sysUser) throws ServerArchipelException;

    List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions) throws ServerArchipelException;

    /**
     * Returns bare IDs as Long values for the given master customer, not loaded Customer objects.
     */
    List<Long> getActiveCustomerDeliverySchemeChildren(long masterCustomerID) throws ServerArchipelException;
}

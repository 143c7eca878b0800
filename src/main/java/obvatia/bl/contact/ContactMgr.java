/*
 * Exposes customer-contact operations as a Spring service whose methods mostly forward straight to
 * one of seven collaborator fields, adding little logic of their own. Most calls go to pdContact.
 * The others each serve one or two category, cause, contact-person, activity, follow-up-note or
 * user-profile lookups. Only a few methods combine steps: the pending-contact counter map merges
 * four lookups, route check-in updates status before adding a note, and one notification path
 * loads details before sending. Mail sending and contact storing go to beans fetched from Main at
 * call time rather than to fields.
 */
package obvatia.bl.contact;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.StoreContactFromABSProcessor;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactCategory;
import obvatia.dal.applicationaccess.IPDContactCause;
import obvatia.dal.applicationaccess.IPDContactFollowUpNote;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Customer contacts manager.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ContactMgr extends GenericManager
                        implements IContactMgr
{
    /**
     * pdContact backs every contact-level read and write in this class. The six fields after it
     * are each used by only one or two methods.
     */
    private IPDContact pdContact;
    private IPDContactCategory pdContactCategory;
    private IPDContactCause pdContactCause;
    private IPDContactPerson pdContactPerson;
    private IPDCustomerActivities pdCustomerActivities;
    private IPDContactFollowUpNote pdContactFollowUpNote;
    private IPDSysUserProfile pdSysUserProfile;

    /**
     * Closes/Resolves a customer Web Contact.
     * 
     * @param contactID
     *            Web Contact ID.
     * @param webUserId
     *            ID of the Customer WEB user that runs this operation.
     * @throws ServerArchipelException
     */
    @AbsTransactional( doCommit = true )
    public void closeWebContact(long contactID, long webUserId)
        throws ServerArchipelException
    {
        pdContact.closeWebContact(contactID, webUserId);
    }

    public boolean existsContactCauseVisibleOnWeb()
        throws ServerArchipelException
    {
        return pdContactCause.existsContactCauseVisibleOnWeb();
    }

    public List<ContactCategory> getContactCategoriesForWeb(WEBUser webUser)
        throws ServerArchipelException
    {
        return pdContactCategory.getContactCategoriesForWeb(webUser);
    }

    public List<ContactCause> getContactCausesForWeb(WEBUser webUser)
        throws ServerArchipelException
    {
        return pdContactCause.getContactCausesForWeb(webUser);
    }

    public ContactPerson getContactPersonForWebContact(long webUserID, long customerID)
        throws ServerArchipelException
    {
        return pdContactPerson.getContactPersonForWebContact(webUserID, customerID);
    }

    public List<ContactWebDTO> getContactsForWeb(
        long customerID, long createdByWebUserID, WebLanguagesDTO languages)
        throws ServerArchipelException
    {
        return pdContact.getContactsForWeb(customerID, createdByWebUserID, languages);
    }

    public List<CustomerActivities> getCustomerActivitiesForWebContact(WEBUser webUser, long customerID)
        throws ServerArchipelException
    {
        return pdCustomerActivities.getCustomerActivitiesForWebContact(webUser, customerID);
    }

    public SysUserProfile getFollowUpUserForWebContact(
        long businessUnitID, long activityID, long customerID)
        throws ServerArchipelException
    {
        return pdSysUserProfile.getFollowUpUserForWebContact(businessUnitID, activityID, customerID);
    }

    public Contact loadContactDetails(Contact contact)
        throws ServerArchipelException
    {
        // The result is whatever loadDetails sets on the given object. The same instance is
        // returned, so callers and sendNotificationToLaundryEmployeeAfterDetailsLoad see the
        // loaded details on their own reference.
        pdContact.loadDetails(contact);
        return contact;
    }

    public List<ContactPerson> getAllContactPersonsPerCustomer(long customerID, boolean showActiveOnly,
                                                               boolean loadWebUsers)
        throws ServerArchipelException
    {
        // The fixed -1 is forwarded unchanged. Only the customer ID and the two flags vary between
        // calls.
        return pdContactPerson.getInfoCollection(customerID, -1, showActiveOnly, loadWebUsers);
    }

    public List<Contact> getLinkedContacts(long contactID)
        throws ServerArchipelException
    {
        return pdContact.getLinkedContacts(contactID);
    }
    
    public String getRouteStopCodeForContactID(long contactID) throws ServerArchipelException
    {
        return pdContact.getRouteStopCodeForContactID(contactID);
    }
    
    @AbsTransactional( doCommit = true )
    public void removeAllLinkedContacts(long contactID)
        throws ServerArchipelException
    {
        // Only the contacts linked to contactID are removed; the contact itself stays.
        pdContact.removeAllLinkedContacts(contactID);
    }

    public Map<Integer, Integer> getCountersForContactManagerPendingContacts()
        throws ServerArchipelException
    {
        // Keys 1 and 2 hold the two overdue follow-up counts. The two maps merged after them are
        // applied in order, so a key present in both keeps the last-updated map's value. A key 1
        // or 2 in either map would replace an overdue count; for example, if the created-by map
        // held {1=4}, key 1 would end up as 4.
        Map<Integer, Integer> counters = new HashMap<Integer, Integer>();
        counters.put(1, pdContact.getNoOfOverdueFollowUpByCurrentUser());
        counters.put(2, pdContact.getNoOfOverdueFollowUpCreatedByCurrentUser());
        counters.putAll(pdContact.getCountersForContactManagerPendingContactsCreatedByCurrentUser());
        counters.putAll(pdContact.getCountersForContactManagerPendingContactsLastUpdatedByCurrentUser());
        return counters;
    }

    public boolean hasSystemUserConnectedContacts(long systemUserID)
        throws ServerArchipelException
    {
        return pdContact.hasSystemUserConnectedContacts(systemUserID);
    }

    /**
     * Unlike removeAllLinkedContacts, this also deletes the contact itself, in one committed call.
     */
    @AbsTransactional( doCommit = true )
    public void disconnectLinkedContactsAndDeleteContact(long contactID)
        throws ServerArchipelException
    {
        pdContact.disconnectLinkedContactsAndDeleteContact(contactID);
    }

    public List<Integer> getCounterPendingContacts(long systemUserID)
        throws ServerArchipelException
    {
        return pdContact.getCountersPendingContacts(systemUserID);
    }

    public Contact getContactDetailsForRouteCheckIn(long contactID)
        throws ServerArchipelException
    {
        return pdContact.getContactDetailsForRouteCheckIn(contactID);
    }

    public List<ContactFollowUpNote> getContactFollowUpNotes(long contactID)
        throws ServerArchipelException
    {
        return pdContactFollowUpNote.loadAll(contactID);
    }

    @AbsTransactional(doCommit = true)
    public void processAddFollowUpNoteInRouteCheckIn(Contact contact, ContactFollowUpNote newContactFollowUpNote)
        throws ServerArchipelException
    {
        // The status update runs before the note is created within the same committed call, so if
        // the update throws, no note is stored.
        pdContact.updateContactStatusForRouteCheckIn(contact);
        pdContactFollowUpNote.create(newContactFollowUpNote);
    }
    
    public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID,
                                                     long systemUserID)
        throws ServerArchipelException
    {
        return pdContact.isRouteCheckInUserManagerOrDriver(routeID, routeControlID, systemUserID);
    }

    @AbsTransactional(doCommit = true)
    public void updateContactSetFollowUpBy(Contact contact)
        throws ServerArchipelException
    {
        pdContact.updateContactSetFollowUpBy(contact);
    }
    
    public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException
    {
        return pdContact.getDTOContactNotesDates(contactID);
    }
    
    /**
     * The sender reads the contact's follow-up user and business unit, so the contact must already
     * carry them. Use sendNotificationToLaundryEmployeeAfterDetailsLoad when only a partly loaded
     * contact is available.
     */
    public void sendNotificationToLaundryEmployee(Contact contact) throws ServerArchipelException
    {
        // The sender bean is looked up from Main on each call instead of being held in a field.
        Main.<ContactNotificationEmailToLaundryEmployeeSender>getBean(ContactNotificationEmailToLaundryEmployeeSender.class)
            .sendWebNotificationMailToLaundryEmployee(contact);
    }

    public void sendNotificationToLaundryEmployeeAfterDetailsLoad(Contact contact) throws ServerArchipelException
    {
        // Details are loaded into the same object first, so the mail placeholders and the
        // follow-up user are filled from stored data rather than from whatever the caller set.
        loadContactDetails(contact);
        sendNotificationToLaundryEmployee(contact);
    }

    @Override
    public Contact getContactInfoForId(long contactId) throws ServerArchipelException
    {
        // A fresh Contact carrying only the ID is created, and loadInfo populates it. Fields that
        // loadInfo does not set keep their defaults.
        Contact contact = new Contact(contactId);
        pdContact.loadInfo(contact);
        return contact;
    }

    @Override
    @AbsTransactional(doCommit = true)
    public void storeContact(Contact contact) throws ServerArchipelException
    {
        // All storing logic lives in the processor bean; this method only supplies the committing
        // transaction boundary.
        Main.<StoreContactFromABSProcessor>getBean(StoreContactFromABSProcessor.class).storeContact(contact);
    }

    @Override
    @AbsTransactional(doCommit = true)
    public void closeContactTeleservices(Contact contact, SysUserProfile sysUser) throws ServerArchipelException
    {
        // Only the ID, call number, resolution ID and the closing user's ID and name are copied
        // into the update object. Other contact fields are not passed to processAutoCloseContact.
        ContactDetailsForUpdate contactDetailsForUpdate = new ContactDetailsForUpdate();
        contactDetailsForUpdate.setContactID(contact.getID());
        contactDetailsForUpdate.setCallNumber(contact.getCallNumber());
        // A contact without a resolution is sent with resolution ID 0, so a missing resolution
        // does not cause a null dereference here.
        contactDetailsForUpdate.setContactResolutionID(
            contact.getContactResolution() != null ? contact.getContactResolution().getID() : 0);
        // The closing user comes from the sysUser argument, not from the contact, so the caller
        // decides who is recorded as closing it.
        contactDetailsForUpdate.setSystemUserID(sysUser.getID());
        contactDetailsForUpdate.setSystemUserName(sysUser.getName());
        pdContact.processAutoCloseContact(contactDetailsForUpdate);
    }

    @Override
    public List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions)
        throws ServerArchipelException
    {
        return pdContact.getContactsForRouteCheckIn(routeControlID, routeCode, conditions);
    }
    
    public List<Long> getActiveCustomerDeliverySchemeChildren(long masterCustomerID) 
                    throws ServerArchipelException
    {
        return pdContact.getActiveCustomerDeliverySchemeChildren(masterCustomerID);
    }
}

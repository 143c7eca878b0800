package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.contact.ContactNotificationEmailToWebUserCreator;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.customer.IPDCustomerInternetOptions;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class StoreContactFromABSProcessor implements MethodObject {

	private IPDContact pdContact;

	private IPDCustomerInternetOptions pdCustomerInternetOptions;

	/**
	 * The notification decision is made before storing, because the comparison with the stored
	 * contact must see the previous values.
	 */
	public void storeContact(Contact contact) throws ServerArchipelException {
		// Only contacts with origin 3 are considered; the checks short-circuit so the customer
		// options and the contact changes are loaded only when needed.
		boolean shouldMailBeSentToWebUser = contact.getOrigin() == 3
				&& isCustomerSetForContactMailNotification(contact.getCustomerLink().getID())
				&& areContactChangesThatRequireNotification(contact);
		pdContact.store(contact);
		if (shouldMailBeSentToWebUser) {
			Main.getBean(ContactNotificationEmailToWebUserCreator.class).createABSNotificationMailToWebUser(contact);
		}
	}

	private boolean isCustomerSetForContactMailNotification(long customerId) throws ServerArchipelException {
		CustomerInternetOptions customerInternetOptions = new CustomerInternetOptions(customerId);
		pdCustomerInternetOptions.loadInfo(customerInternetOptions);
		// Both the contacts web portal and automatic contact updates must be enabled.
		return customerInternetOptions.isContactsWebPortal() && customerInternetOptions.isAutomaticContactUpdates();
	}

	private boolean areContactChangesThatRequireNotification(Contact contact) throws ServerArchipelException {
		List<ContactFollowUpNote> contactFollowUpNotesList = contact.getFollowUpNotesList();
		// Only inserted or updated notes count, and only if at least one is not internal-use-only.
		boolean areNewFollowUpNotesToBeShared = contactFollowUpNotesList.stream()
				.filter(fln -> (fln.getDbFlag() == 'U' || fln.getDbFlag() == 'I'))
				.anyMatch(fln -> fln.getInternalUseOnly() == 0);
		boolean areNewAddedAttachments =
				contact.getContactAttachments().stream().anyMatch(a -> (a.getDbFlag() == 'U' || a.getDbFlag() == 'I'));
		boolean hasContactChanged = false;
		// The stored contact is loaded only when notes and attachments alone do not already
		// require a notification.
		if (!(areNewFollowUpNotesToBeShared || areNewAddedAttachments)) {
			Contact previousValueContact = new Contact(contact.getID());
			pdContact.loadInfo(previousValueContact);
			hasContactChanged = hasContactChangedWithRelevantInfoForWebUser(contact, previousValueContact);
		}
		return (areNewFollowUpNotesToBeShared || areNewAddedAttachments || hasContactChanged);
	}

	/**
	 * Not all contact changes are relevant to the web user. This method compares the relevant attributes and determines if the contact has changed
	 * with relevant information for the web user.
	 */
	public static boolean hasContactChangedWithRelevantInfoForWebUser(Contact currentContact, Contact previousContact) {
		// Title is compared with equals, so a null title on the current contact throws instead of
		// counting as a change; follow-up date and notes are compared null-safely.
		return !currentContact.getTitle().equals(previousContact.getTitle())
						|| areAttributesDifferent(currentContact.getContactPerson(), previousContact.getContactPerson())
						|| areAttributesDifferent(currentContact.getContactCause(), previousContact.getContactCause())
						|| currentContact.getPriority() != previousContact.getPriority()
						|| currentContact.getContactCategory().getID() != previousContact.getContactCategory().getID()
						|| areAttributesDifferent(currentContact.getDepartmentLink(), previousContact.getDepartmentLink())
						|| areAttributesDifferent(currentContact.getContactResolution(), previousContact.getContactResolution())
						|| currentContact.getStatus() != previousContact.getStatus()
						|| !Objects.equals(currentContact.getFollowUpDate(), previousContact.getFollowUpDate())
						|| !Objects.equals(currentContact.getContactNotes(), previousContact.getContactNotes());
	}

	/**
	 * One of the attributes is not null and the other is null OR none of them is null and their IDs doesn't match... then they are different
	 */
	private static boolean areAttributesDifferent(PersistentObject currentAttribute, PersistentObject previousAttribute) {
		// Two null attributes count as equal; two non-null ones are compared by ID only.
		return currentAttribute != null && previousAttribute == null
				|| currentAttribute == null && previousAttribute != null
				|| currentAttribute != null && previousAttribute != null
				&& currentAttribute.getID() != previousAttribute.getID();
	}

}

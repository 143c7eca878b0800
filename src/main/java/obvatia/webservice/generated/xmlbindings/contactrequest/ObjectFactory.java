/*
 * Supplies a new, empty instance of each binding class in the contact request package; the
 * @XmlRegistry mark lets a JAXB context built for the package find these types. Each method only
 * calls the no-argument constructor, so nothing is shared between calls and all fields start
 * unset. AddContact and ModifyContact each nest their own classes with the same simple names, so
 * the method names spell out the whole nesting path to tell them apart.
 */
package obvatia.webservice.generated.xmlbindings.contactrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ContactRequest createContactRequest() {
        return new ContactRequest();
    }

    public ContactRequest.ModifyContact createContactRequestModifyContact() {
        return new ContactRequest.ModifyContact();
    }

    public ContactRequest.AddContact createContactRequestAddContact() {
        return new ContactRequest.AddContact();
    }

    public ContactRequest.RetrieveContact createContactRequestRetrieveContact() {
        return new ContactRequest.RetrieveContact();
    }

    /**
     * This ContactFollowUp is a different class from the AddContact one, so an instance made here
     * cannot be set on an AddContact.
     */
    public ContactRequest.ModifyContact.ContactFollowUp createContactRequestModifyContactContactFollowUp() {
        return new ContactRequest.ModifyContact.ContactFollowUp();
    }

    public ContactRequest.ModifyContact.ContactInProgress createContactRequestModifyContactContactInProgress() {
        return new ContactRequest.ModifyContact.ContactInProgress();
    }

    public ContactRequest.ModifyContact.ContactClosing createContactRequestModifyContactContactClosing() {
        return new ContactRequest.ModifyContact.ContactClosing();
    }

    public ContactRequest.ModifyContact.ContactPerson createContactRequestModifyContactContactPerson() {
        return new ContactRequest.ModifyContact.ContactPerson();
    }

    /**
     * ContactCreation exists only under AddContact and has no ModifyContact counterpart.
     */
    public ContactRequest.AddContact.ContactCreation createContactRequestAddContactContactCreation() {
        return new ContactRequest.AddContact.ContactCreation();
    }

    public ContactRequest.AddContact.ContactFollowUp createContactRequestAddContactContactFollowUp() {
        return new ContactRequest.AddContact.ContactFollowUp();
    }

    public ContactRequest.AddContact.ContactInProgress createContactRequestAddContactContactInProgress() {
        return new ContactRequest.AddContact.ContactInProgress();
    }

    public ContactRequest.AddContact.ContactClosing createContactRequestAddContactContactClosing() {
        return new ContactRequest.AddContact.ContactClosing();
    }

    public ContactRequest.AddContact.ContactPerson createContactRequestAddContactContactPerson() {
        return new ContactRequest.AddContact.ContactPerson();
    }

}

/*
 * Registers, through @XmlRegistry, a no-argument factory method for the root ContactPersonRequest
 * and for each of its three nested types. A JAXB context built on this package uses them to find
 * and create those classes.
 */
package obvatia.webservice.generated.xmlbindings.contactpersonrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ContactPersonRequest createContactPersonRequest() {
        return new ContactPersonRequest();
    }

    public ContactPersonRequest.AddContactPerson createContactPersonRequestAddContactPerson() {
        return new ContactPersonRequest.AddContactPerson();
    }

    public ContactPersonRequest.ModifyContactPerson createContactPersonRequestModifyContactPerson() {
        return new ContactPersonRequest.ModifyContactPerson();
    }

    public ContactPersonRequest.RetrieveContactPerson createContactPersonRequestRetrieveContactPerson() {
        return new ContactPersonRequest.RetrieveContactPerson();
    }

}

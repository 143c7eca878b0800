/*
 * Binds the ContactPersonResponse root, which holds a repeated ContactPerson child element, to a
 * list that JAXB fills through field access. The getter lazily creates and returns the live list.
 * isSetContactPerson is false for both a null and an empty list, and unset drops the list so the
 * next get starts empty.
 */
package obvatia.webservice.generated.xmlbindings.contactpersonresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contactPerson"
})
@XmlRootElement(name = "ContactPersonResponse")
public class ContactPersonResponse {

    @XmlElement(name = "ContactPerson")
    protected List<ContactPersonType> contactPerson;

    public List<ContactPersonType> getContactPerson() {
        if (contactPerson == null) {
            contactPerson = new ArrayList<ContactPersonType>();
        }
        return this.contactPerson;
    }

    public boolean isSetContactPerson() {
        return ((this.contactPerson != null)&&(!this.contactPerson.isEmpty()));
    }

    public void unsetContactPerson() {
        this.contactPerson = null;
    }

}

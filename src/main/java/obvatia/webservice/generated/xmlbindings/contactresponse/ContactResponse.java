package obvatia.webservice.generated.xmlbindings.contactresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ContactCallList" type="{http://obvatia/webservice/generated/xmlbindings/ContactResponse}ContactCallType" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="ContactList" type="{http://obvatia/webservice/generated/xmlbindings/ContactResponse}ContactType" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contactCallList",
    "contactList"
})
@XmlRootElement(name = "ContactResponse")
public class ContactResponse {

    // nillable lets an entry be written as an element with xsi:nil, which unmarshals as a null in
    // the list, so callers iterating it must allow null items.
    @XmlElement(name = "ContactCallList", nillable = true)
    protected List<ContactCallType> contactCallList;
    // Same as the call list: null entries are possible for nil elements, and the element may
    // repeat without limit.
    @XmlElement(name = "ContactList", nillable = true)
    protected List<ContactType> contactList;

    /**
     * Gets the value of the contactCallList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the contactCallList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContactCallList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactCallType }
     * 
     * 
     */
    public List<ContactCallType> getContactCallList() {
        // Created on first access, so the getter never returns null; merely calling it allocates
        // an empty list, which marshals as no elements.
        if (contactCallList == null) {
            contactCallList = new ArrayList<ContactCallType>();
        }
        return this.contactCallList;
    }

    /**
     * Returns true if at least one ContactCallList element is present
     * @return
     */
    public boolean isSetContactCallList() {
        // Null and empty are both treated as unset, so a list made by the getter but never filled
        // still reports false.
        return ((this.contactCallList!= null)&&(!this.contactCallList.isEmpty()));
    }

    // Dropping the reference frees the list; the next getter call creates a fresh empty one, and
    // old references held by callers are no longer attached.
    public void unsetContactCallList() {
        this.contactCallList = null;
    }

    /**
     * Gets the value of the contactList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the contactList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContactList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactType }
     * 
     * 
     */
    public List<ContactType> getContactList() {
        // Created on first access, so the getter never returns null and edits to the returned list
        // go straight into this object.
        if (contactList == null) {
            contactList = new ArrayList<ContactType>();
        }
        return this.contactList;
    }

    /**
     * Returns true if at least one ContactList element is available.
     * @return
     */
    public boolean isSetContactList() {
        // True only with at least one entry; an empty list from the getter counts as unset.
        return ((this.contactList!= null)&&(!this.contactList.isEmpty()));
    }

    // After this the getter starts a new empty list; a previously returned list is detached from
    // this object.
    public void unsetContactList() {
        this.contactList = null;
    }

}

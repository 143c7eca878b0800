package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ContactPersonFunctionList" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contactPersonFunctionList" })
@XmlRootElement(name = "ContactPersonFunctionListResponse")
public class ContactPersonFunctionListResponse {

    // Each entry marshals as a repeated ContactPersonFunctionList element; an empty response is
    // allowed by the schema.
    @XmlElement(name = "ContactPersonFunctionList")
    protected List<ContactPersonFunctionType> contactPersonFunctionList;

    /**
     * Gets the value of the contactPersonFunctionList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the contactPersonFunctionList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getContactPersonFunctionList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactPersonFunctionType }
     * 
     * 
     */
    public List<ContactPersonFunctionType> getContactPersonFunctionList() {
        // Creating the list on first access means this getter never returns null.
        if (contactPersonFunctionList == null) {
            contactPersonFunctionList = new ArrayList<ContactPersonFunctionType>();
        }
        return this.contactPersonFunctionList;
    }

    // An empty list reads as unset, exactly as a null list does.
    public boolean isSetContactPersonFunctionList() {
        return ((this.contactPersonFunctionList != null) && (!this.contactPersonFunctionList.isEmpty()));
    }

    // After this, getContactPersonFunctionList returns a new list, not the one handed out earlier.
    public void unsetContactPersonFunctionList() {
        this.contactPersonFunctionList = null;
    }

}

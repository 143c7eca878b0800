package obvatia.webservice.generated.xmlbindings.contactcategorylistresponse;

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
 *         &lt;element ref="{}ContactCategoryList" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contactCategoryList" })
@XmlRootElement(name = "ContactCategoryListResponse")
public class ContactCategoryListResponse {

    // Each list entry marshals as a repeated ContactCategoryList element; zero entries is valid
    // because minOccurs is 0.
    @XmlElement(name = "ContactCategoryList")
    protected List<ContactCategoryType> contactCategoryList;

    /**
     * Gets the value of the contactCategoryList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the contactCategoryList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getContactCategoryList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactCategoryType }
     * 
     * 
     */
    public List<ContactCategoryType> getContactCategoryList() {
        // The list is created lazily, so this getter never returns null and callers can add items
        // directly.
        if (contactCategoryList == null) {
            contactCategoryList = new ArrayList<ContactCategoryType>();
        }
        return this.contactCategoryList;
    }

    // False both when the list was never created and when it is empty, so a created but empty list
    // counts as unset.
    public boolean isSetContactCategoryList() {
        return ((this.contactCategoryList != null) && (!this.contactCategoryList.isEmpty()));
    }

    // Dropping the reference makes the next getter call start again with a new empty list; any
    // list obtained earlier is detached.
    public void unsetContactCategoryList() {
        this.contactCategoryList = null;
    }

}

package obvatia.webservice.generated.xmlbindings.customeractivityrequest;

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
 *         &lt;element name="CustomerActivity" type="{http://obvatia/webservice/generated/xmlbindings/CustomerActivityRequest}CustomerActivityType" maxOccurs="unbounded"/>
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
    "customerActivity"
})
@XmlRootElement(name = "CustomerActivityRequest")
public class CustomerActivityRequest {

    // This stays null until getCustomerActivity is first called. The schema needs at least one
    // CustomerActivity, and nothing here enforces it.
    @XmlElement(name = "CustomerActivity", required = true)
    protected List<CustomerActivityType> customerActivity;

    /**
     * Gets the value of the customerActivity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customerActivity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustomerActivity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CustomerActivityType }
     * 
     * 
     */
    public List<CustomerActivityType> getCustomerActivity() {
        // Lazy creation means callers always get a list they can change, never null.
        if (customerActivity == null) {
            customerActivity = new ArrayList<CustomerActivityType>();
        }
        return this.customerActivity;
    }

    /**
     * Returns true if customerActivity is set.
     * 
     */
    public boolean isSetCustomerActivity() {
        // An empty list counts as unset, the same as a null one.
        return ((this.customerActivity != null) && (!this.customerActivity.isEmpty()));
    }

    /**
     * Unsets the customerActivity collection.
     */
    public void unsetCustomerActivity() {
        // After this, the next call to getCustomerActivity creates a fresh empty list.
        this.customerActivity = null;
    }

}

package obvatia.webservice.generated.xmlbindings.customerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for anonymous complex type.&lt;/p&gt;
 * 
 * &lt;p&gt;The following schema fragment specifies the expected 
content contained within this class.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="CustomerID" type="{http://obvatia/webservice/generated/xmlbindings/CustomerResponse}CustomerIDType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * ]]&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerID"
})
@XmlRootElement(name = "CustomerResponse")
public class CustomerResponse {

    // The element may repeat any number of times, including zero. Each occurrence becomes one list
    // entry, in document order.
    @XmlElement(name = "CustomerID")
    protected List<CustomerIDType> customerID;

    /**
     * Gets the value of the customerID property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the customerID property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getCustomerID().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link CustomerIDType }
     * 
     * 
     */
    public List<CustomerIDType> getCustomerID() {
        // The list is created on first read, so callers can add items without a setter. The field
        // stays null until then.
        if (customerID == null) {
            customerID = new ArrayList<CustomerIDType>();
        }
        return this.customerID;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetCustomerID() {
        // An empty list counts as unset, the same as null. An empty list and an absent list give
        // the same answer here.
        return ((this.customerID!= null)&&(!this.customerID.isEmpty()));
    }

    /**
     * Unsets the value of the customerID property.
     * 
     */
    public void unsetCustomerID() {
        // This drops the list. The next getCustomerID call returns a new empty list, and lists
        // obtained earlier no longer change this object.
        this.customerID = null;
    }

}

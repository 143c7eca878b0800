package obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response wraps zero or more CustomerSpecialCharge elements inside its root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerSpecialCharge"
})
@XmlRootElement(name = "CustomerSpecialChargeResponse")
public class CustomerSpecialChargeResponse {

    // No setter exists for this list, so callers change it through the live list returned by the
    // getter.
    @XmlElement(name = "CustomerSpecialCharge")
    protected List<CustomerSpecialChargeType> customerSpecialCharge;

    /**
     * Gets the value of the customerSpecialCharge property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customerSpecialCharge property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustomerSpecialCharge().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CustomerSpecialChargeType }
     * 
     * 
     */
    public List<CustomerSpecialChargeType> getCustomerSpecialCharge() {
        // Creating the list lazily means the getter never returns null, but calling it is enough
        // to make the field non-null.
        if (customerSpecialCharge == null) {
            customerSpecialCharge = new ArrayList<CustomerSpecialChargeType>();
        }
        return this.customerSpecialCharge;
    }

    // An empty list counts as unset here, so after only calling the getter this still returns
    // false.
    public boolean isSetCustomerSpecialCharge() {
        return ((this.customerSpecialCharge!= null)&&(!this.customerSpecialCharge.isEmpty()));
    }

    // Setting the field back to null makes the next getter call hand out a new, empty list.
    public void unsetCustomerSpecialCharge() {
        this.customerSpecialCharge = null;
    }

}

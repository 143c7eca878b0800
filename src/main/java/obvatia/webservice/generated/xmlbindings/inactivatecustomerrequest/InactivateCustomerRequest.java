package obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Inactivate a customer
 * The root object of this document which contains one or more individual request objects.
 * <p>Java class for anonymous complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InactivateCustomer" type="{http://obvatia/webservice/generated/xmlbindings/InactivateCustomerRequest}InactivateCustomerType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "inactivateCustomer"
})
@XmlRootElement(name = "InactivateCustomerRequest")
public class InactivateCustomerRequest {

    // Marked required, but the list may still be empty or null in memory; nothing checks its size
    // before marshalling.
    @XmlElement(name = "InactivateCustomer", required = true)
    protected List<InactivateCustomerType> inactivateCustomer;

    /**
     * Gets the value of the inactivateCustomer property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inactivateCustomer property.
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInactivateCustomer().add(newItem);
     * </pre>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link InactivateCustomerType }
     */
    public List<InactivateCustomerType> getInactivateCustomer() {
        // Lazy creation lets callers add items without any setter.
        if (inactivateCustomer == null) {
            inactivateCustomer = new ArrayList<InactivateCustomerType>();
        }
        // The live field is returned, not a snapshot.
        return this.inactivateCustomer;
    }

    /**
     * Returns <tt>true</tt> if the inactivateCustomer list exists and is not empty.
     */
    public boolean isSetInactivateCustomer() {
        // False for both a null list and an empty list.
        return ((this.inactivateCustomer != null) && (!this.inactivateCustomer.isEmpty()));
    }

    /**
     * Unset the property inactivateCustomer.
     */
    public void unsetInactivateCustomer() {
        // Nulling the field means the next getter call creates a fresh empty list.
        this.inactivateCustomer = null;
    }

}

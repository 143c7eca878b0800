package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the root element ProductListPerDistribRequest. Its only child is the
 * repeated StandardDelivery element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "standardDelivery"
})
@XmlRootElement(name = "ProductListPerDistribRequest")
public class ProductListPerDistribRequest {

    // Marked required, yet an empty or null list still marshals. JAXB does not enforce minOccurs
    // here.
    @XmlElement(name = "StandardDelivery", required = true)
    protected List<ProductListPerDistribType> standardDelivery;

    /**
     * Gets the value of the standardDelivery property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the standardDelivery property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStandardDelivery().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductListPerDistribType }
     * 
     * 
     */
    public List<ProductListPerDistribType> getStandardDelivery() {
        // The list is created on demand, so appending through the getter always works.
        if (standardDelivery == null) {
            standardDelivery = new ArrayList<ProductListPerDistribType>();
        }
        return this.standardDelivery;
    }

    /**
     * Gets a value indicating whether the standardDelivery property is set.
     * 
     */
    public boolean isSetStandardDelivery() {
        // Both an empty list and a null list report as unset.
        return((this.standardDelivery!= null)&&(!this.standardDelivery.isEmpty()));
    }

    /**
     * Unsets the standardDelivery property.
     * 
     */
    public void unsetStandardDelivery() {
        // Dropping the list reference means the next getter call starts a new list.
        this.standardDelivery = null;
    }

}

package obvatia.webservice.generated.xmlbindings.standarddeliveryresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ArrayOfStandardDelivery complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfStandardDelivery", propOrder = { "standardDeliveryProduct" })
public class ArrayOfStandardDelivery {
    // With no XmlElement name, entries bind to elements named after the field, repeated once per
    // product.
    protected List<StandardDeliveryProduct> standardDeliveryProduct;

    /**
     * Gets the value of the standardDeliveryProduct property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the standardDeliveryProduct property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getStandardDeliveryProduct().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryProduct }
     * 
     * 
     * @return a reference to the returned list.
     */
    public List<StandardDeliveryProduct> getStandardDeliveryProduct() {
        // Lazy creation: the field stays null until first read, so unmarshalled empty arrays yield
        // an empty list here.
        if (standardDeliveryProduct == null) {
            standardDeliveryProduct = new ArrayList<StandardDeliveryProduct>();
        }
        return this.standardDeliveryProduct;
    }

    // An empty list counts as unset, just like a null one.
    public boolean isSetStandardDeliveryProduct() {
        return ((this.standardDeliveryProduct != null) && (!this.standardDeliveryProduct.isEmpty()));
    }

    // Earlier returned list references are detached after this; the next getter call creates a new
    // list.
    public void unsetStandardDeliveryProduct() {
        this.standardDeliveryProduct = null;
    }
}

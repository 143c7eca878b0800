package obvatia.webservice.generated.xmlbindings.productgrouprequest;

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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productGroup"
})
@XmlRootElement(name = "ProductGroupRequest")
public class ProductGroupRequest {

    // Marked required, but JAXB does not check this on marshal: an empty list writes no
    // ProductGroup element at all.
    @XmlElement(name = "ProductGroup", required = true)
    protected List<ProductGroupType> productGroup;

    /**
     * Gets the value of the productGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductGroupType }
     * 
     * 
     */
    public List<ProductGroupType> getProductGroup() {
        // The list is created on first read, so callers always get a live list and never null;
        // unmarshalling fills this same field.
        if (productGroup == null) {
            productGroup = new ArrayList<ProductGroupType>();
        }
        // Items added to the returned list go straight into this object; there is no copy.
        return this.productGroup;
    }

    /**
     * Returns true if productGroup is set.
     * 
     */
    public boolean isSetProductGroup() {
        // An empty list counts as unset, same as null, so calling getProductGroup alone does not
        // make this true.
        return ((this.productGroup!= null)&&(!this.productGroup.isEmpty()));
    }

    /**
     * Unset productGroup.
     * 
     */
    public void unsetProductGroup() {
        // Drops the list entirely; a list reference held earlier by a caller is detached and
        // further changes to it are lost.
        this.productGroup = null;
    }

}

package obvatia.webservice.generated.xmlbindings.productgroupresponse;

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
    "productGroupID",
    "productGroup"
})
@XmlRootElement(name = "ProductGroupResponse")
public class ProductGroupResponse {

    // Each ProductGroup_ID element becomes one Long entry; the list is separate from productGroup,
    // and nothing here ties an ID to the group at the same index.
    @XmlElement(name = "ProductGroup_ID", type = Long.class)
    protected List<Long> productGroupID;
    @XmlElement(name = "ProductGroup")
    protected List<ProductGroupType> productGroup;

    /**
     * Gets the value of the productGroupID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productGroupID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductGroupID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getProductGroupID() {
        // Lazily created, so the getter never returns null; adding to the returned list changes
        // this response directly.
        if (productGroupID == null) {
            productGroupID = new ArrayList<Long>();
        }
        return this.productGroupID;
    }

    /**
     * Returns true if productGroupID is set.
     * 
     */
    public boolean isSetProductGroupID() {
        // An empty ID list counts as unset, same as null.
        return ((this.productGroupID!= null)&&(!this.productGroupID.isEmpty()));
    }

    /**
     * Unset productGroupID.
     * 
     */
    public void unsetProductGroupID() {
        // Lists fetched before this call are detached from the object.
        this.productGroupID = null;
    }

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
        // Lazily created like productGroupID; changes to the returned list go straight into this
        // object.
        if (productGroup == null) {
            productGroup = new ArrayList<ProductGroupType>();
        }
        return this.productGroup;
    }

    /**
     * Returns true if productGroup is set.
     * 
     */
    public boolean isSetProductGroup() {
        // An empty list counts as unset, same as null.
        return ((this.productGroup!= null)&&(!this.productGroup.isEmpty()));
    }

    /**
     * Unset productGroup.
     * 
     */
    public void unsetProductGroup() {
        // Lists fetched before this call are detached from the object.
        this.productGroup = null;
    }

}

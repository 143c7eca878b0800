package obvatia.webservice.generated.xmlbindings.productresponse;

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
 *         &lt;element name="SizeDefinition_ID" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SizeDefinition" type="{http://obvatia/webservice/generated/xmlbindings/ProductResponse}SizeDefinitionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="FinishingMethod_ID" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="FinishingMethod" type="{http://obvatia/webservice/generated/xmlbindings/ProductResponse}FinishingMethodType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Product_ID" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Product" type="{http://obvatia/webservice/generated/xmlbindings/ProductResponse}ProductType" maxOccurs="unbounded" minOccurs="0"/>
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
    "sizeDefinitionID",
    "sizeDefinition",
    "finishingMethodID",
    "finishingMethod",
    "productID",
    "product"
})
@XmlRootElement(name = "ProductResponse")
public class ProductResponse {

    // The type attribute pins the list element class to Long, so each SizeDefinition_ID value maps
    // to a boxed long and never to a primitive.
    @XmlElement(name = "SizeDefinition_ID", type = Long.class)
    protected List<Long> sizeDefinitionID;
    // With field access and propOrder above, the six lists are written in exactly the schema
    // sequence order; reordering the fields does not change the output, but renaming one without
    // updating propOrder fails the JAXB context.
    @XmlElement(name = "SizeDefinition")
    protected List<SizeDefinitionType> sizeDefinition;
    @XmlElement(name = "FinishingMethod_ID", type = Long.class)
    protected List<Long> finishingMethodID;
    @XmlElement(name = "FinishingMethod")
    protected List<FinishingMethodType> finishingMethod;
    @XmlElement(name = "Product_ID", type = Long.class)
    protected List<Long> productID;
    @XmlElement(name = "Product")
    protected List<ProductType> product;

    /**
     * Gets the value of the SizeDefinitionID property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sizeDefinitionID property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSizeDefinitionID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getSizeDefinitionID() {
        // Lazy creation means a freshly built or unmarshalled object with no SizeDefinition_ID
        // elements holds null here until the first get.
        if (sizeDefinitionID == null) {
            sizeDefinitionID = new ArrayList<Long>();
        }
        return this.sizeDefinitionID;
    }

    /**
     * Returns true if the SizeDefinitionID property is set.
     * 
     */
    public boolean isSetSizeDefinitionID() {
        // An empty list counts as unset, so get followed by nothing still reports false, matching
        // minOccurs 0 where no element is written.
        return ((this.sizeDefinitionID!= null)&&(!this.sizeDefinitionID.isEmpty()));
    }

    // Setting the field to null rather than clearing keeps any list previously returned by the
    // getter alive but detached from this object.
    public void unsetSizeDefinitionID() {
        this.sizeDefinitionID = null;
    }

    /**
     * Gets the value of the SizeDefinition property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sizeDefinition property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSizeDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SizeDefinitionType }
     * 
     * 
     */
    public List<SizeDefinitionType> getSizeDefinition() {
        // Calling the getter always yields a non-null list, so callers can add without a null
        // check.
        if (sizeDefinition == null) {
            sizeDefinition = new ArrayList<SizeDefinitionType>();
        }
        return this.sizeDefinition;
    }

    /**
     * Returns true if the SizeDefinition property is set.
     * 
     */
    public boolean isSetSizeDefinition() {
        return ((this.sizeDefinition!= null)&&(!this.sizeDefinition.isEmpty()));
    }

    public void unsetSizeDefinition() {
        this.sizeDefinition = null;
    }

    /**
     * Gets the value of the FinishingMethodID property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the finishingMethodID property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFinishingMethodID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getFinishingMethodID() {
        // Same lazy rule as the other lists: the field stays null until first access.
        if (finishingMethodID == null) {
            finishingMethodID = new ArrayList<Long>();
        }
        return this.finishingMethodID;
    }

    /**
     * Returns true if the FinishingMethodID property is set.
     * 
     */
    public boolean isSetFinishingMethodID() {
        // The ID list and the FinishingMethod list are independent; nothing here keeps their sizes
        // or contents in step.
        return ((this.finishingMethodID!= null)&&(!this.finishingMethodID.isEmpty()));
    }

    public void unsetFinishingMethodID() {
        this.finishingMethodID = null;
    }

    /**
     * Gets the value of the FinishingMethod property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the finishingMethod property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFinishingMethod().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FinishingMethodType }
     * 
     * 
     */
    public List<FinishingMethodType> getFinishingMethod() {
        // Returns the live list, so items added by the caller are marshalled with this response.
        if (finishingMethod == null) {
            finishingMethod = new ArrayList<FinishingMethodType>();
        }
        return this.finishingMethod;
    }

    /**
     * Returns true if the FinishingMethod property is set.
     * 
     */
    public boolean isSetFinishingMethod() {
        return ((this.finishingMethod!= null)&&(!this.finishingMethod.isEmpty()));
    }

    public void unsetFinishingMethod() {
        this.finishingMethod = null;
    }

    /**
     * Gets the value of the ProductID property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productID property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProductID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getProductID() {
        // The Product_ID values live in their own list and are not tied to the Product entries by
        // index here.
        if (productID == null) {
            productID = new ArrayList<Long>();
        }
        return this.productID;
    }

    /**
     * Returns true if the ProductID property is set.
     * 
     */
    public boolean isSetProductID() {
        return ((this.productID!= null)&&(!this.productID.isEmpty()));
    }

    public void unsetProductID() {
        this.productID = null;
    }

    /**
     * Gets the value of the Product property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the product property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProduct().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductType }
     * 
     * 
     */
    public List<ProductType> getProduct() {
        if (product == null) {
            product = new ArrayList<ProductType>();
        }
        return this.product;
    }

    /**
     * Returns true if the Product property is set.
     * 
     */
    public boolean isSetProduct() {
        // False both when the list was never touched and when every item has been removed.
        return ((this.product!= null)&&(!this.product.isEmpty()));
    }

    // A later getProduct call creates a new empty list; references obtained before this call no
    // longer affect the object.
    public void unsetProduct() {
        this.product = null;
    }

}

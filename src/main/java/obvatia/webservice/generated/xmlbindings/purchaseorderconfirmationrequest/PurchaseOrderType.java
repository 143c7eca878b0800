package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PurchaseOrderType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PurchaseOrderType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="BusinessUnitCode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="PurchaseOrderNumber" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseOrderType", propOrder = {
    "businessUnitCode",
    "purchaseOrderNumber"
})
public class PurchaseOrderType {

    // Required by the schema, but null is not blocked here and simply leaves the element out.
    @XmlElement(name = "BusinessUnitCode", required = true)
    protected String businessUnitCode;
    // This is a primitive long, so it is always written. An unset number goes out as 0 rather than
    // being omitted.
    @XmlElement(name = "PurchaseOrderNumber")
    protected long purchaseOrderNumber;

    /**
     * Gets the value of the businessUnitCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessUnitCode() {
        return businessUnitCode;
    }

    /**
     * Sets the value of the businessUnitCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessUnitCode(String value) {
        this.businessUnitCode = value;
    }

    /**
     * Returns true if the businessUnitCode property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetBusinessUnitCode() {
        return (this.businessUnitCode!= null);
    }

    /**
     * Gets the value of the purchaseOrderNumber property.
     * 
     */
    public long getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    /**
     * Sets the value of the purchaseOrderNumber property.
     * 
     */
    public void setPurchaseOrderNumber(long value) {
        this.purchaseOrderNumber = value;
    }

    /**
     * Always true, as the primitive purchaseOrderNumber property always has a value.
     * 
     */
    public boolean isSetPurchaseOrderNumber() {
        // This cannot tell an unset number from a real 0 because the primitive always holds a
        // value.
        return true;
    }

}

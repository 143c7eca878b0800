/*
 * One inventory adjustment entry: a required product reference of type UniquePLPDPType, an
 * optional origin, a required DateTimeStamp inventory date, an optional quantity and an optional
 * reference string. The propOrder list fixes the child element order in the XML, so that order
 * must stay the same as the order the schema expects. Each setter accepts null, and the matching
 * isSet method then reports false.
 */
package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "OnSiteInventoryAdjustmentType",
    propOrder = {
      "productListPerDistributionPoint",
      "origin",
      "inventoryDate",
      "quantity",
      "reference"
    }
)
public class OnSiteInventoryAdjustmentType {

    // Marked required, yet nothing here stops it being null; a null value is simply left out when
    // marshalling.
    @XmlElement(name = "ProductListPerDistributionPoint", required = true)
    protected UniquePLPDPType productListPerDistributionPoint;

    // The unsignedInt range runs from 0 to 4294967295, which exceeds int's maximum of 2147483647,
    // so the value is held in a Long. For example, 3000000000 fits in a Long but not in an int.
    @XmlElement(name = "Origin")
    @XmlSchemaType(name = "unsignedInt")
    protected Long origin;

    @XmlElement(name = "InventoryDate", required = true)
    protected DateTimeStamp inventoryDate;

    // BigInteger places no size limit on the value; null means the element is omitted.
    @XmlElement(name = "Quantity")
    protected BigInteger quantity;

    @XmlElement(name = "Reference")
    protected String reference;

    public UniquePLPDPType getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(UniquePLPDPType value) {
        this.productListPerDistributionPoint = value;
    }

    public boolean isSetProductListPerDistributionPoint() {
        return (this.productListPerDistributionPoint!= null);
    }

    public Long getOrigin() {
        return origin;
    }

    public void setOrigin(Long value) {
        this.origin = value;
    }

    public boolean isSetOrigin() {
        return (this.origin!= null);
    }

    public DateTimeStamp getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(DateTimeStamp value) {
        this.inventoryDate = value;
    }

    public boolean isSetInventoryDate() {
        return (this.inventoryDate!= null);
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    public boolean isSetQuantity() {
        return (this.quantity!= null);
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String value) {
        this.reference = value;
    }

    public boolean isSetReference() {
        return (this.reference!= null);
    }

}

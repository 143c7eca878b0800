package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is customer, department, distribution point, product, size, then finishing code.
 * The six values together make up the PLDPD key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UniquePLPDPType", propOrder = {
    "customerNumber",
    "departmentNumber",
    "distributionPointNumber",
    "productCode",
    "sizeDefinitionCode",
    "finishingMethodCode"
})
public class UniquePLPDPType {

    // A primitive long, so an absent CustomerNumber can't be told apart from 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Required, but as a BigInteger it can still be null if it is never set.
    @XmlElement(name = "DepartmentNumber", required = true)
    protected BigInteger departmentNumber;
    // Also a primitive, so a missing DistributionPointNumber reads back as 0.
    @XmlElement(name = "DistributionPointNumber")
    protected long distributionPointNumber;
    // The three code strings are required. Null marks an unset one, and an empty string still
    // counts as set.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeDefinitionCode", required = true)
    protected String sizeDefinitionCode;
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets a value indicating whether the customerNumber property is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // A primitive is always treated as set, even when its value is 0.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDepartmentNumber(BigInteger value) {
        this.departmentNumber = value;
    }

    /**
     * Gets a value indicating whether the departmentNumber property is set.
     * 
     */
    public boolean isSetDepartmentNumber() {
        return (this.departmentNumber!= null);
    }

    /**
     * Gets the value of the distributionPointNumber property.
     * 
     */
    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    /**
     * Sets the value of the distributionPointNumber property.
     * 
     */
    public void setDistributionPointNumber(long value) {
        this.distributionPointNumber = value;
    }

    /**
     * Gets a value indicating whether the distributionPointNumber property is set.
     * 
     */
    public boolean isSetDistributionPointNumber() {
        // Always true for the same reason as the customer number.
        return true;
    }

    /**
     * Gets the value of the productCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Gets a value indicating whether the productCode property is set.
     * 
     */
    public boolean isSetProductCode() {
        // Only null counts as unset, so an empty string reports as set.
        return (this.productCode!= null);
    }

    /**
     * Gets the value of the sizeDefinitionCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeDefinitionCode() {
        return sizeDefinitionCode;
    }

    /**
     * Sets the value of the sizeDefinitionCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeDefinitionCode(String value) {
        this.sizeDefinitionCode = value;
    }

    /**
     * Gets a value indicating whether the sizeDefinitionCode property is set.
     * 
     */
    public boolean isSetSizeDefinitionCode() {
        return (this.sizeDefinitionCode!= null);
    }

    /**
     * Gets the value of the finishingMethodCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    /**
     * Sets the value of the finishingMethodCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFinishingMethodCode(String value) {
        this.finishingMethodCode = value;
    }

    /**
     * Gets a value indicating whether the finishingMethodCode property is set.
     * 
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode!= null);
    }

}

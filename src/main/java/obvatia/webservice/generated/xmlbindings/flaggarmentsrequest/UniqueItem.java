package obvatia.webservice.generated.xmlbindings.flaggarmentsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UniqueItem complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UniqueItem", propOrder = {
    "businessUnitCode",
    "uniqueItemIDCode"
})
public class UniqueItem {

    // The business unit code and item ID code are expected together; both are marked required, yet
    // each may still be null.
    @XmlElement(name = "BusinessUnitCode", required = true)
    protected String businessUnitCode;
    @XmlElement(name = "UniqueItemIDCode", required = true)
    protected String uniqueItemIDCode;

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
     * Checks whether the businessUnitCode property is set.
     * 
     */
    public boolean isSetBusinessUnitCode() {
        // An empty string counts as set.
        return (this.businessUnitCode != null);
    }

    /**
     * Gets the value of the uniqueItemIDCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUniqueItemIDCode() {
        return uniqueItemIDCode;
    }

    /**
     * Sets the value of the uniqueItemIDCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUniqueItemIDCode(String value) {
        this.uniqueItemIDCode = value;
    }

    /**
     * Checks whether the uniqueItemIDCode property is set.
     * 
     */
    public boolean isSetUniqueItemIDCode() {
        // Only null counts as unset.
        return (this.uniqueItemIDCode != null);
    }

}

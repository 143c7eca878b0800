package obvatia.webservice.generated.xmlbindings.extservicedaysrequest;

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
    "extServiceDays"
})
@XmlRootElement(name = "ExtServiceDaysRequest")
public class ExtServiceDaysRequest {

    // The required flag shapes the schema JAXB generates, but unmarshalling does not reject a
    // request lacking this element. The field then stays null, which isSetExtServiceDays reports.
    @XmlElement(name = "ExtServiceDays", required = true)
    protected ExtServiceDaysType extServiceDays;

    /**
     * Gets the value of the extServiceDays property.
     * 
     * @return
     *     possible object is
     *     {@link ExtServiceDaysType }
     *     
     */
    public ExtServiceDaysType getExtServiceDays() {
        // May return null when the element was absent from the parsed XML or was never set.
        return extServiceDays;
    }

    /**
     * Sets the value of the extServiceDays property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtServiceDaysType }
     *     
     */
    public void setExtServiceDays(ExtServiceDaysType value) {
        // Passing null clears the property, so the element is left out on marshalling.
        this.extServiceDays = value;
    }

    /**
     * Checks whether the extServiceDays property is set.
     *
     */
    public boolean isSetExtServiceDays() {
        // Null means unset here; there is no separate unset method for this single-valued
        // property.
        return (this.extServiceDays != null);
    }

}

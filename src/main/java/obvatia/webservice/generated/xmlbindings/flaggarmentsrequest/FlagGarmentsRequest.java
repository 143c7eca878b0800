package obvatia.webservice.generated.xmlbindings.flaggarmentsrequest;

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
    "flagGarments"
})
@XmlRootElement(name = "FlagGarmentsRequest")
public class FlagGarmentsRequest {

    // Required by the schema, yet it may be null if absent on input.
    @XmlElement(name = "FlagGarments", required = true)
    protected FlagGarments flagGarments;

    /**
     * Gets the value of the flagGarments property.
     * 
     * @return
     *     possible object is
     *     {@link FlagGarments }
     *     
     */
    public FlagGarments getFlagGarments() {
        return flagGarments;
    }

    /**
     * Sets the value of the flagGarments property.
     * 
     * @param value
     *     allowed object is
     *     {@link FlagGarments }
     *     
     */
    public void setFlagGarments(FlagGarments value) {
        this.flagGarments = value;
    }

    /**
     * Checks whether the flagGarments property is set.
     * 
     */
    public boolean isSetFlagGarments() {
        // Only checks for null; it does not check the nested content.
        return (this.flagGarments != null);
    }

}

package obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse;

import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for StandardDeliveryLineIDType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryLineIDType", propOrder = { "standardDeliveryLineID", "standardDeliveryLine" })
public class StandardDeliveryLineIDType {
    // Being a primitive, this element is always written; an ID of zero cannot be told apart from
    // an absent one.
    @XmlElement(name = "StandardDeliveryLine_ID")
    protected long standardDeliveryLineID;

    // The line type comes from the request binding package, so its element is bound by that
    // package's schema rules.
    @XmlElement(name = "StandardDeliveryLine")
    protected StandardDeliveryLineType standardDeliveryLine;

    /**
     * Gets the value of the standardDeliveryLineID property.
     * 
     * @return the standardDeliveryLineID as long
     * 
     */
    public long getStandardDeliveryLineID() {
        // Returns zero when the element was absent from the unmarshalled XML.
        return standardDeliveryLineID;
    }

    /**
     * Sets the value of the standardDeliveryLineID property.
     * 
     * @param number
     *            the standardDeliveryLineID as long
     * 
     */
    public void setStandardDeliveryLineID(long number) {
        this.standardDeliveryLineID = number;
    }

    /**
     * @return always true, the value is a primitive.
     */
    public boolean isSetStandardDeliveryLineID() {
        // A primitive long has no unset state, so this cannot report absence.
        return true;
    }

    /**
     * Gets the value of the standardDeliveryLine property.
     * 
     * @return possible object is {@link StandardDeliveryLineType }
     * 
     */
    public StandardDeliveryLineType getStandardDeliveryLine() {
        // Null when the element was absent; callers must check before dereferencing.
        return standardDeliveryLine;
    }

    /**
     * Sets the value of the standardDeliveryLine property.
     * 
     * @param value
     *            allowed object is {@link StandardDeliveryLineType }
     * 
     */
    public void setStandardDeliveryLine(StandardDeliveryLineType value) {
        // Passing null removes the element from the marshalled output.
        this.standardDeliveryLine = value;
    }

    /**
     * @return boolean true if present.
     */
    public boolean isSetStandardDeliveryLine() {
        // Only null counts as unset; any assigned object counts as present.
        return (this.standardDeliveryLine != null);
    }

}

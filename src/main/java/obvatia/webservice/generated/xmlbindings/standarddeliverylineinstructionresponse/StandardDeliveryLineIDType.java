package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionresponse;

import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ID is written before the line. The line type comes from the line request package, not from
 * the instruction request package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryLineIDType", propOrder = { "standardDeliveryLineID", "standardDeliveryLine" })
public class StandardDeliveryLineIDType {

    // A primitive long, so an absent StandardDeliveryLine_ID unmarshals as 0.
    @XmlElement(name = "StandardDeliveryLine_ID")
    protected long standardDeliveryLineID;
    // This may be null when the response carries only an ID.
    @XmlElement(name = "StandardDeliveryLine")
    protected StandardDeliveryLineType standardDeliveryLine;

    /**
     * Gets the value of the standardDeliveryLineID property.
     * 
     */
    public long getStandardDeliveryLineID() {
        return standardDeliveryLineID;
    }

    /**
     * Sets the value of the standardDeliveryLineID property.
     * 
     */
    public void setStandardDeliveryLineID(long value) {
        this.standardDeliveryLineID = value;
    }

    /**
     * Returns true if standardDeliveryLineID is set.
     * 
     */
    public boolean isSetStandardDeliveryLineID() {
        // This always returns true, even when the ID was never set and is still 0.
        return true;
    }

    /**
     * Gets the value of the standardDeliveryLine property.
     * 
     * @return
     *     possible object is
     *     {@link StandardDeliveryLineType }
     *     
     */
    public StandardDeliveryLineType getStandardDeliveryLine() {
        return standardDeliveryLine;
    }

    /**
     * Sets the value of the standardDeliveryLine property.
     * 
     * @param value
     *     allowed object is
     *     {@link StandardDeliveryLineType }
     *     
     */
    public void setStandardDeliveryLine(StandardDeliveryLineType value) {
        this.standardDeliveryLine = value;
    }

    /**
     * Returns true if standardDeliveryLine is set.
     * 
     */
    public boolean isSetStandardDeliveryLine() {
        // This is true only when a line object is present.
        return (this.standardDeliveryLine!= null);
    }

}

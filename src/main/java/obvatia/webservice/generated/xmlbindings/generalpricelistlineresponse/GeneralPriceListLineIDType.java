package obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse;

import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pairs an identifier with a line type taken from the request package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralPriceListLineIDType", propOrder = {
    "generalPriceListLineID",
    "generalPriceListLine"
})
public class GeneralPriceListLineIDType {
    
    // Primitive long, so an absent element unmarshals as 0.
    @XmlElement(name = "GeneralPriceListLine_ID")
    protected long generalPriceListLineID;
    
    // Holds the same line type as the request and is bound with its own namespace.
    @XmlElement(name = "GeneralPriceListLine")
    protected GeneralPriceListLineType generalPriceListLine;

    /**
     * Gets the value of the generalPriceListLineID property.
     * @return The value of the generalPriceListLineID property.
     */
    public long getGeneralPriceListLineID() {
        return generalPriceListLineID;
    }

    /**
     * Sets the value of the generalPriceListLineID property.
     * @param value The value to set.
     */
    public void setGeneralPriceListLineID(final long value) {
        this.generalPriceListLineID = value;
    }

    /**
     * Check if generalPriceListLineID is set.
     * @return True if is set, else false.
     */
    public boolean isSetGeneralPriceListLineID() {
        // Always true because a primitive cannot be absent, so 0 is indistinguishable from a
        // missing identifier.
        return true;
    }

    /**
     * Gets the value of the generalPriceListLine property.
     *
     * @return The value of the generalPriceListLine property.
     */
    public GeneralPriceListLineType getGeneralPriceListLine() {
        return generalPriceListLine;
    }

    /**
     * Sets the value of the generalPriceListLine property.
     *
     * @param value The value to set.
     */
    public void setGeneralPriceListLine(final GeneralPriceListLineType value) {
        this.generalPriceListLine = value;
    }

    /**
     * Check if generalPriceListLine is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetGeneralPriceListLine() {
        return (this.generalPriceListLine != null);
    }
    
}

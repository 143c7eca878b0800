package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binding is by field, so JAXB reads and writes the fields directly and the getters and setters
 * are not used for XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countLine"
})
@XmlRootElement(name = "PickingAssistantCountLineResponse")
public class PickingAssistantCountLineResponse {

    // Not marked required, so a response without a CountLine element unmarshals with this left
    // null.
    @XmlElement(name = "CountLine")
    protected PickingAssistantCountLineType countLine;

    /**
     * Gets the value of the countLine property.
     *
     * @return
     *     possible object is
     *     {@link PickingAssistantCountLineType }
     *
     */
    public PickingAssistantCountLineType getCountLine() {
        return countLine;
    }

    /**
     * Sets the value of the countLine property.
     *
     * @param value
     *     allowed object is
     *     {@link PickingAssistantCountLineType }
     *
     */
    public void setCountLine(PickingAssistantCountLineType value) {
        this.countLine = value;
    }

    /**
     * Returns whether the countLine property is set.
     *
     */
    public boolean isSetCountLine() {
        // Null here means no CountLine was sent or none was set; getCountLine then returns null.
        return (this.countLine!= null);
    }

}

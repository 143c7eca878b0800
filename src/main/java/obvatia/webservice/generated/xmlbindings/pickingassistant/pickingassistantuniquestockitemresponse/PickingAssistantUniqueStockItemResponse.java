package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UniqueItemLine" type="{http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantUniqueStockItemResponse}UniqueItemType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"uniqueItemLine"})
@XmlRootElement(name = "PickingAssistantUniqueStockItemResponse")
public class PickingAssistantUniqueStockItemResponse {
    // Optional element; a null value means no item line was returned.
    @XmlElement(name = "UniqueItemLine")
    protected UniqueItemType uniqueItemLine;

    /**
     * @return the uniqueItemLine
     */
    public UniqueItemType getUniqueItemLine() {
        return uniqueItemLine;
    }

    public void setUniqueItemLine(UniqueItemType uniqueItemLine) {
        this.uniqueItemLine = uniqueItemLine;
    }

    // Check this before using the item line, because a response without one is valid.
    public boolean isSetUniqueItemLine() {
        return (uniqueItemLine != null);
    }
}

package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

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
 *         &lt;element name="StockroomLocation" type="{http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockroomLocationResponse}PickingAssistantStockroomLocationType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stockroomLocation"})
@XmlRootElement(name = "PickingAssistantStockroomLocationResponse")
public class PickingAssistantStockroomLocationResponse {
    // Optional element, so a response with no location unmarshals with this field left null.
    @XmlElement(name = "StockroomLocation")
    protected PickingAssistantStockroomLocationType stockroomLocation;

    /**
     * @return the stockroomLocation
     */
    public PickingAssistantStockroomLocationType getStockroomLocation() {
        return stockroomLocation;
    }

    // Passing null removes the StockroomLocation element from the marshalled output.
    public void setStockroomLocation(PickingAssistantStockroomLocationType stockroomLocation) {
        this.stockroomLocation = stockroomLocation;
    }

    // Callers should check this before reading the location, because an empty response is valid.
    public boolean isSetStockroomLocation() {
        return (stockroomLocation != null);
    }
}

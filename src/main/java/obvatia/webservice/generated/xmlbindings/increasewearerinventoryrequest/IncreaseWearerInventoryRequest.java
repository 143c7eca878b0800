package obvatia.webservice.generated.xmlbindings.increasewearerinventoryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The request holds one employment, naming the wearer, the wanted inventory and a work order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerEmployment"
})
@XmlRootElement(name = "IncreaseWearerInventoryRequest")
public class IncreaseWearerInventoryRequest {

    // Required, so a null here marshals a request with no WearerEmployment element.
    @XmlElement(name = "WearerEmployment", required = true)
    protected WearerEmployment wearerEmployment;

    /**
     * Soort arbeidsplaats verhouding waar deze aanvraag op betrekking heeft en de gewenste wasgoedsoorten.
     * 
     * @return
     *     possible object is
     *     {@link WearerEmployment }
     *     
     */
    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    /**
     * Definieert de Soort arbeidsplaats verhouding waar deze aanvraag op betrekking heeft en de gewenste wasgoedsoorten.
     * 
     * @param value
     *     allowed object is
     *     {@link WearerEmployment }
     *     
     */
    public void setWearerEmployment(WearerEmployment value) {
        this.wearerEmployment = value;
    }

    /**
     * Gets a value indicating whether {@link #wearerEmployment} is set.
     * 
     * @return
     *     returns true if {@link #wearerEmployment} is set.
     */
    public boolean isSetWearerEmployment() {
        // Only checks that the object is attached, not that its required fields are filled.
        return (this.wearerEmployment!= null);
    }

}

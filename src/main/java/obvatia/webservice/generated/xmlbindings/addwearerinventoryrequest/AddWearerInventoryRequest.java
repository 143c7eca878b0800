package obvatia.webservice.generated.xmlbindings.addwearerinventoryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access with a fixed propOrder; the single child WearerEmployment is the whole request
 * body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerEmployment"
})
@XmlRootElement(name = "AddWearerInventoryRequest")
public class AddWearerInventoryRequest {

    // Required in the schema only; marshalling with a null value drops the element and yields XML
    // that fails validation.
    @XmlElement(name = "WearerEmployment", required = true)
    protected WearerEmployment wearerEmployment;

    /**
     * Gets the value of the wearerEmployment property.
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
     * Sets the value of the wearerEmployment property.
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
     * Gets a value indicating whether the wearerEmployment property is set.
     * 
     * @return
     *     Returns true if the wearerEmployment property is not null.
     *     Returns false if the wearerEmployment property is null.
     */
    public boolean isSetWearerEmployment() {
        // Callers should check this before calling getWearerEmployment, which returns null when
        // the element was absent.
        return wearerEmployment!= null;
    }

}

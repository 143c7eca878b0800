package obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="WorkOrder" type="{http://obvatia/webservice/generated/xmlbindings/IncreaseWearerInventoryResponse}WorkOrder" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "workOrder" })
@XmlRootElement(name = "IncreaseWearerInventoryResponse")
public class IncreaseWearerInventoryResponse {

    // The element is optional, so a response without it leaves this field null after
    // unmarshalling; callers should test isSetWorkOrder before reading it.
    @XmlElement(name = "WorkOrder")
    protected WorkOrder workOrder;

    /**
     * Ruft den Wert der workOrder-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link WorkOrder }
     * 
     */
    public WorkOrder getWorkOrder() {
        // Returns null when the response carried no WorkOrder element.
        return workOrder;
    }

    /**
     * Legt den Wert der workOrder-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link WorkOrder }
     * 
     */
    public void setWorkOrder(WorkOrder value) {
        // Passing null clears the field, and the marshaller then writes no WorkOrder element at
        // all.
        this.workOrder = value;
    }

    /**
     * Legt fest, ob das Feld \u201EworkOrder\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetWorkOrder() {
        return (this.workOrder != null);
    }

}

package obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr WorkOrder complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
 * 
 * <pre>
 * &lt;complexType name="WorkOrder">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="WorkOrderNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="WorkOrder_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkOrder", propOrder = { "workOrderNumber", "workOrderID" })
public class WorkOrder {

    // A primitive long cannot be null, so an absent element unmarshals to 0 and the element is
    // always written on marshalling.
    @XmlElement(name = "WorkOrderNumber")
    protected long workOrderNumber;
    // The XML name keeps the underscore while the Java field drops it; renaming either side breaks
    // the mapping.
    @XmlElement(name = "WorkOrder_ID")
    protected long workOrderID;

    /**
     * Ruft den Wert der workOrderNumber-Eigenschaft ab.
     * 
     */
    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    /**
     * Legt den Wert der workOrderNumber-Eigenschaft fest.
     * 
     */
    public void setWorkOrderNumber(long value) {
        this.workOrderNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EworkOrderNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetWorkOrderNumber() {
        // A primitive field always holds a value, so this reports true even on a fresh instance
        // that was never given one.
        return true;
    }

    /**
     * Ruft den Wert der workOrderID-Eigenschaft ab.
     * 
     */
    public long getWorkOrderID() {
        return workOrderID;
    }

    /**
     * Legt den Wert der workOrderID-Eigenschaft fest.
     * 
     */
    public void setWorkOrderID(long value) {
        this.workOrderID = value;
    }

    /**
     * Legt fest, ob das Feld \u201EworkOrderID\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetWorkOrderID() {
        // Always true for the same reason: the field is a primitive long with default 0.
        return true;
    }

}

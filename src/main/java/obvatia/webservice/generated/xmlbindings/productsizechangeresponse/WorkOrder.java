package obvatia.webservice.generated.xmlbindings.productsizechangeresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkOrder complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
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
@XmlType(name = "WorkOrder", propOrder = {
    "workOrderNumber",
    "workOrderID"
})
public class WorkOrder {

    // Required long with no null state: an unset value marshals as 0, so zero cannot be told apart
    // from missing.
    @XmlElement(name = "WorkOrderNumber")
    protected long workOrderNumber;
    // Also primitive, so isSetWorkOrderID reports true even on a new instance.
    @XmlElement(name = "WorkOrder_ID")
    protected long workOrderID;

    /**
     * Gets the value of the workOrderNumber property.
     * 
     */
    public long getWorkOrderNumber() {
        // Returns 0 if the value was never set or unmarshalled.
        return workOrderNumber;
    }

    /**
     * Sets the value of the workOrderNumber property.
     * 
     */
    public void setWorkOrderNumber(long value) {
        // Any long is accepted, with no range check.
        this.workOrderNumber = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetWorkOrderNumber() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the workOrderID property.
     * 
     */
    public long getWorkOrderID() {
        // Returns 0 if the value was never set or unmarshalled.
        return workOrderID;
    }

    /**
     * Sets the value of the workOrderID property.
     * 
     */
    public void setWorkOrderID(long value) {
        // Any long is accepted, with no range check.
        this.workOrderID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetWorkOrderID() {
        //xjr: always set element simple type
        return true;
    }

}

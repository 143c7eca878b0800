package obvatia.webservice.generated.xmlbindings.quitwearerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous root type, and WorkOrder elements repeat directly under it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "workOrder"
})
@XmlRootElement(name = "QuitWearerResponse")
public class QuitWearerResponse {

    // The list is null until the first get or until unmarshalling fills it. An empty response has
    // no WorkOrder elements.
    @XmlElement(name = "WorkOrder")
    protected List<WorkOrder> workOrder;

    /**
     * Gets the value of the workOrder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the workOrder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWorkOrder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WorkOrder }
     * 
     * 
     */
    public List<WorkOrder> getWorkOrder() {
        // Creating the list on first access means getWorkOrder never returns null. Calling it also
        // leaves an empty list in place.
        if (workOrder == null) {
            workOrder = new ArrayList<WorkOrder>();
        }
        return this.workOrder;
    }

    // An empty list counts as unset, so a call to getWorkOrder alone does not make this true.
    public boolean isSetWorkOrder() {
        return ((this.workOrder!= null)&&(!this.workOrder.isEmpty()));
    }

    /**
     * Unsets the value of the workOrder property.
     * 
     */
    public void unsetWorkOrder() {
        // Drops the list. The next get makes a new one, while any earlier reference keeps the old
        // list.
        this.workOrder = null;
    }

}

package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element of the instruction request, with an anonymous type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "standardDeliveryLine" })
@XmlRootElement(name = "StandardDeliveryLineInstructionRequest")
public class StandardDeliveryLineInstructionRequest {

    // Being required means the schema expects at least one StandardDeliveryLine. JAXB does not
    // check this while reading, so the list may still come back empty.
    @XmlElement(name = "StandardDeliveryLine", required = true)
    protected List<StandardDeliveryLineType> standardDeliveryLine;

    /**
     * Gets the value of the standardDeliveryLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the standardDeliveryLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStandardDeliveryLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryLineType }
     * 
     * 
     */
    public List<StandardDeliveryLineType> getStandardDeliveryLine() {
        // The list is created on first access, so callers can add to it without a null check.
        if (standardDeliveryLine == null) {
            standardDeliveryLine = new ArrayList<StandardDeliveryLineType>();
        }
        return this.standardDeliveryLine;
    }

    /**
     * Returns true if standardDeliveryLine is set.
     * 
     */
    public boolean isSetStandardDeliveryLine() {
        // An empty list reads as unset even though the schema requires entries.
        return ((this.standardDeliveryLine!= null)&&(!this.standardDeliveryLine.isEmpty()));
    }

    // Dropping the list makes the next getter call return a new empty list.
    public void unsetStandardDeliveryLine() {
        this.standardDeliveryLine = null;
    }

}

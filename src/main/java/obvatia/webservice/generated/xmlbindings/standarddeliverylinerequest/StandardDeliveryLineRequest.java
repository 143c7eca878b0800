/*
 * Binds the root StandardDeliveryLineRequest element, which wraps a list of standard delivery
 * lines.
 */
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "standardDeliveryLine"
})
@XmlRootElement(name = "StandardDeliveryLineRequest")
public class StandardDeliveryLineRequest {

    // Repeated StandardDeliveryLine elements unmarshal into this list in the order they appear in
    // the document.
    @XmlElement(name = "StandardDeliveryLine", required = true)
    protected List<StandardDeliveryLineType> standardDeliveryLine;

    
    // Creates the list on first call and returns the live instance, so adding to it is the only
    // way to fill the request.
    public List<StandardDeliveryLineType> getStandardDeliveryLine() {
        if (standardDeliveryLine == null) {
            standardDeliveryLine = new ArrayList<>();
        }
        return this.standardDeliveryLine;
    }

    
    // A list that exists but is empty counts as unset, the same as null.
    public boolean isSetStandardDeliveryLine() {
        return ((this.standardDeliveryLine!= null)&&(!this.standardDeliveryLine.isEmpty()));
    }

    
    public void unsetStandardDeliveryLine() {
        this.standardDeliveryLine = null;
    }

}

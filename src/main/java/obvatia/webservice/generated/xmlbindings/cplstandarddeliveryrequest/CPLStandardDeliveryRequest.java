/*
 * JAXB binding for the root element of a standard-delivery request, wrapping a list of delivery
 * entries. Callers fill the live list the getter returns, which is created on first use. The set
 * check treats an empty list as absent, and unset clears it so the next getter call starts over.
 */
package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB works on the field, not the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "standardDelivery"
})
@XmlRootElement(name = "CPLStandardDeliveryRequest")
public class CPLStandardDeliveryRequest
{

    // Null until the getter first runs or unmarshalling fills it.
    @XmlElement(name = "StandardDelivery", required = true)
    protected List<StandardDeliveryType> standardDelivery;

    /**
     * Gets the value of the standardDelivery property.
     * 
     */
    public List<StandardDeliveryType> getStandardDelivery() {
        // Lazy creation means callers never get null back.
        if (standardDelivery == null) {
            standardDelivery = new ArrayList<StandardDeliveryType>();
        }
        // Returns the live list; edits apply to this request.
        return this.standardDelivery;
    }

    /**
     * Gets a value indicating whether standardDelivery is set.
     * 
     */
    public boolean isSetStandardDelivery() {
        // Empty counts as unset, like null.
        return ((this.standardDelivery!= null)&&(!this.standardDelivery.isEmpty()));
    }

    /**
     * Unsets the standardDelivery property.
     * 
     */
    public void unsetStandardDelivery() {
        // Lists returned earlier stay detached afterward.
        this.standardDelivery = null;
    }

}

/*
 * JAXB binding for the OnSiteInventoryAdjustmentRequest root element: a repeated
 * OnSiteInventoryAdjustment child, where each child is an OnSiteInventoryAdjustmentType. Callers
 * get the lazily created list, add adjustment entries to it, and then marshal the request.
 */
package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {
      "onSiteInventoryAdjustment"
    }
)
@XmlRootElement(name = "OnSiteInventoryAdjustmentRequest")
public class OnSiteInventoryAdjustmentRequest {

    @XmlElement(name = "OnSiteInventoryAdjustment")
    protected List<OnSiteInventoryAdjustmentType> onSiteInventoryAdjustment;

    // Builds an empty list on the first call and returns the live list, so items added by the
    // caller are what gets marshalled. Repeated calls return the same instance until
    // unsetOnSiteInventoryAdjustment() clears it.
    public List<OnSiteInventoryAdjustmentType> getOnSiteInventoryAdjustment() {
        if (onSiteInventoryAdjustment == null) {
            onSiteInventoryAdjustment = new ArrayList<>();
        }
        return this.onSiteInventoryAdjustment;
    }

    // A null list and an empty list both count as unset.
    public boolean isSetOnSiteInventoryAdjustment() {
        return ((this.onSiteInventoryAdjustment != null) &&!this.onSiteInventoryAdjustment.isEmpty());
    }

    public void unsetOnSiteInventoryAdjustment() {
        this.onSiteInventoryAdjustment = null;
    }

}

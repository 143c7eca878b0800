package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;element ref="{}OnSiteInventoryAdjustmentID" maxOccurs="unbounded"/>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "onSiteInventoryAdjustmentID"
})
@XmlRootElement(name = "OnSiteInventoryResponse")
public class OnSiteInventoryResponse
{

    // The list maps the repeated OnSiteInventoryAdjustmentID elements in document order, one item
    // per element.
    @XmlElement(name = "OnSiteInventoryAdjustmentID")
    protected List<OnSiteInventoryAdjustmentIDType> onSiteInventoryAdjustmentID;

    /**
     * Gets the value of the onSiteInventoryAdjustmentID property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the onSiteInventoryAdjustmentID property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOnSiteInventoryAdjustmentID().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OnSiteInventoryAdjustmentIDType }
     *
     * @return
     *     list to modify
     *
     */
    public List<OnSiteInventoryAdjustmentIDType> getOnSiteInventoryAdjustmentID() {
        // The list is created on first access, so callers never get null and can add items
        // directly.
        if (onSiteInventoryAdjustmentID == null) {
            onSiteInventoryAdjustmentID = new ArrayList<OnSiteInventoryAdjustmentIDType>();
        }
        return this.onSiteInventoryAdjustmentID;
    }

    /**
     * Checks whether the onSiteInventoryAdjustmentID list is set and not empty.
     *
     * @return
     *     true if the list holds at least one item
     *
     */
    public boolean isSetOnSiteInventoryAdjustmentID()
    {
        // An empty list counts as unset, the same as null.
        return this.onSiteInventoryAdjustmentID != null && !this.onSiteInventoryAdjustmentID.isEmpty();
    }

    /**
     * Clears the onSiteInventoryAdjustmentID property.
     *
     */
    public void unsetOnSiteInventoryAdjustmentID()
    {
        // Resetting to null instead of clearing keeps any list a caller still holds unchanged; the
        // next get returns a fresh empty list.
        this.onSiteInventoryAdjustmentID = null;
    }

}

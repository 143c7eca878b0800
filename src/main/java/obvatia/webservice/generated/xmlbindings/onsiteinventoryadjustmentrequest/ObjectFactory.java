package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry that lets a context built on this package create the root request and its
 * adjustment entries.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new OnSiteInventoryAdjustmentRequest
     * @return {@link OnSiteInventoryAdjustmentRequest}
     */
    public OnSiteInventoryAdjustmentRequest createOnSiteInventoryAdjustmentRequest() {
        return new OnSiteInventoryAdjustmentRequest();
    }

    /**
     * Create a new OnSiteInventoryAdjustmentType
     * @return {@link OnSiteInventoryAdjustmentType}
     */
    public OnSiteInventoryAdjustmentType createOnSiteInventoryAdjustmentType() {
        return new OnSiteInventoryAdjustmentType();
    }

}

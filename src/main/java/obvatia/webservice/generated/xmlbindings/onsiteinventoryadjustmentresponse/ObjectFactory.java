package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the JAXB classes of the
 * obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse package.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Creates a new ObjectFactory.
     */
    public ObjectFactory() { }

    /** Create an instance of OnSiteInventoryResponse
     * @return new OnSiteInventoryResponse object reference
     */
    public obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse.OnSiteInventoryResponse createOnSiteInventoryResponse() { 
        // The factory always returns a new, empty response whose adjustment list is still null
        // until the getter is first called.
        return new obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse.OnSiteInventoryResponse(); 
    }
    
    /** Create an instance of OnSiteInventoryAdjustmentIDType
     * @return new OnSiteInventoryAdjustmentIDType object reference
     */
    public obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse.OnSiteInventoryAdjustmentIDType createOnSiteInventoryAdjustmentIDType() { 
        // The new object starts with adjustment ID 0 and both optional parts null, so
        // isSetOnSiteInventory and isSetOnSiteInventoryAdjustment report false.
        return new obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse.OnSiteInventoryAdjustmentIDType(); 
    }
    
}

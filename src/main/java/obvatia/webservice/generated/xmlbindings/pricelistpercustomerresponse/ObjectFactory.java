/*
 * Registry JAXB uses to build this package's classes, the root response wrapper and the per-entry
 * ID type, each returned new and empty.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PriceListPerCustomerTypeResponse createPriceListPerCustomerTypeResponse() {
        return new PriceListPerCustomerTypeResponse();
    }

    public PriceListPerCustomerIDType createPriceListPerCustomerIDType() {
        return new PriceListPerCustomerIDType();
    }

}

/*
 * Registry that JAXB consults to build this package's two bound classes; each factory method
 * returns a new instance with no fields set.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PriceListPerCustomerRequest createPriceListPerCustomerRequest() {
        return new PriceListPerCustomerRequest();
    }

    public PriceListPerCustomerType createPriceListPerCustomerType() {
        return new PriceListPerCustomerType();
    }

}

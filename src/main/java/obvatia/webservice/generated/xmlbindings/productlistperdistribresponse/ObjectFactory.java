/*
 * JAXB registry for the response package: each method returns a new, empty instance of one binding
 * class, ready for callers or the JAXB runtime to fill.
 */
package obvatia.webservice.generated.xmlbindings.productlistperdistribresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ProductListPerDistribResponse createProductListPerDistribResponse() {
        return new ProductListPerDistribResponse();
    }

    public ProductListPerDistribPointIDType createProductListPerDistribPointIDType() {
        return new ProductListPerDistribPointIDType();
    }
}

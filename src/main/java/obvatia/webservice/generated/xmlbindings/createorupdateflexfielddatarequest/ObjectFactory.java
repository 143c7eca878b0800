/*
 * Registry from which JAXB creates the data request root, each new instance having all four
 * attributes null.
 */
package obvatia.webservice.generated.xmlbindings.createorupdateflexfielddatarequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public CreateOrUpdateFlexFieldDataRequest createCreateOrUpdateFlexFieldDataRequest() {
        return new CreateOrUpdateFlexFieldDataRequest();
    }

}

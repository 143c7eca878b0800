/*
 * Registry JAXB uses to instantiate the delivery response root and its entry type, each method
 * returning a new empty object.
 */
package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public CPLStandardDeliveryResponse createCPLStandardDeliveryResponse() {
        return new CPLStandardDeliveryResponse();
    }

    public StandardDeliveryIDType createStandardDeliveryIDType() {
        return new StandardDeliveryIDType();
    }

}

/*
 * JAXB registry for this package, giving a no-argument creation method for each of the two binding
 * classes it lists.
 */
package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


    /**
     * Holds no state.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new CPLStandardDeliveryRequest object.
     * 
     */
    public CPLStandardDeliveryRequest createCPLStandardDeliveryRequest() {
        // The returned request's list starts null.
        return new CPLStandardDeliveryRequest();
    }

    /**
     * Create a new StandardDeliveryType object.
     * 
     */
    public StandardDeliveryType createStandardDeliveryType() {
        return new StandardDeliveryType();
    }

}

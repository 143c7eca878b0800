/*
 * Gives JAXB a factory method for each binding class in this package, so a JAXBContext built on
 * the package can create the root request and each complex type when it unmarshals a document.
 */
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    
    public ObjectFactory() {
    }

    
    public StandardDeliveryLineRequest createStandardDeliveryLineRequest() {
        return new StandardDeliveryLineRequest();
    }

    
    public StandardDeliveryLineType createStandardDeliveryLineType() {
        return new StandardDeliveryLineType();
    }

    
    public StandardDeliveryAmountType createStandardDeliveryAmountType() {
        return new StandardDeliveryAmountType();
    }

    
    public StandardDeliveryAmountDetailsType createStandardDeliveryAmountDetailsType() {
        return new StandardDeliveryAmountDetailsType();
    }

}

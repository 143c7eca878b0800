package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the generated package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: 
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RentalQtyAdjustmentRequest }
     * 
     */
    public RentalQtyAdjustmentRequest createRentalQtyAdjustmentRequest() {
        // Each call returns a new request whose adjustment list stays null until the getter first
        // builds it.
        return new RentalQtyAdjustmentRequest();
    }

    /**
     * Create an instance of {@link RentalQtyAdjustmentType }
     * 
     */
    public RentalQtyAdjustmentType createRentalQtyAdjustmentType() {
        // Each call returns a new adjustment with every field null.
        return new RentalQtyAdjustmentType();
    }

}

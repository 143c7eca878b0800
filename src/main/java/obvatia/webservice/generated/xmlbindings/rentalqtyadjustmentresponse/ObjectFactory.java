package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse;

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
     * Create an instance of {@link RentalQtyAdjustmentResponse }
     * 
     */
    public RentalQtyAdjustmentResponse createRentalQtyAdjustmentResponse() {
        // Each call returns a new response whose ID list stays null until it is first accessed.
        return new RentalQtyAdjustmentResponse();
    }

    /**
     * Create an instance of {@link RentalQtyAdjustmentIDType }
     * 
     */
    public RentalQtyAdjustmentIDType createRentalQtyAdjustmentIDType() {
        // Each call returns a new entry whose ID is 0 and whose other fields are null.
        return new RentalQtyAdjustmentIDType();
    }

}

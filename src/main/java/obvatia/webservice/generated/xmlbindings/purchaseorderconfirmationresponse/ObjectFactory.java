package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PurchaseOrderConfirmationResponse }
     * 
     */
    public PurchaseOrderConfirmationResponse createPurchaseOrderConfirmationResponse() {
        // Returns an empty response whose order list is created lazily on first access.
        return new PurchaseOrderConfirmationResponse();
    }

    /**
     * Create an instance of {@link PurchaseOrderTypeResponse }
     * 
     */
    public PurchaseOrderTypeResponse createPurchaseOrderTypeResponse() {
        // Returns an entry with a null business unit code and order number 0.
        return new PurchaseOrderTypeResponse();
    }

}

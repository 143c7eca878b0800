package obvatia.webservice.generated.xmlbindings.purchaseorderresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.purchaseorderresponse package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.purchaseorderresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PurchaseOrderType }
     * 
     */
    public PurchaseOrderType createPurchaseOrderType() {
        // JAXB finds this registry through the XmlRegistry annotation; each create method returns
        // a fresh, empty instance with every field null.
        return new PurchaseOrderType();
    }

    /**
     * Create an instance of {@link PurchaseOrderResponse }
     * 
     */
    public PurchaseOrderResponse createPurchaseOrderResponse() {
        return new PurchaseOrderResponse();
    }

    /**
     * Create an instance of {@link DateTimestamp }
     * 
     */
    public DateTimestamp createDateTimestamp() {
        return new DateTimestamp();
    }

    /**
     * Create an instance of {@link PurchaseOrderType.PurchaseOrderLine }
     * 
     */
    public PurchaseOrderType.PurchaseOrderLine createPurchaseOrderTypePurchaseOrderLine() {
        // The nested line type has no global XML name, so it is built here under a combined method
        // name.
        return new PurchaseOrderType.PurchaseOrderLine();
    }

}

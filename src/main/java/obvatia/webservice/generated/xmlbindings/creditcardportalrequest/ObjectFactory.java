package obvatia.webservice.generated.xmlbindings.creditcardportalrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.creditcardportalrequest package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.creditcardportalrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CreditCardPortalRequest }
     *
     */
    public CreditCardPortalRequest createCreditCardPortalRequest() {
        // Each call returns a new, empty request whose list field is still null.
        return new CreditCardPortalRequest();
    }

    /**
     * Create an instance of {@link CreditCardPortalRequest.CreditCardInfo }
     *
     */
    public CreditCardPortalRequest.CreditCardInfo createCreditCardPortalRequestCreditCardInfo() {
        // This is the factory method for the nested CreditCardInfo type. Its numeric fields start
        // at zero, and its date and AlreadyPaid start as null.
        return new CreditCardPortalRequest.CreditCardInfo();
    }

    /**
     * Create an instance of {@link CreditCardPortalRequest.CreditCardInfo.AlreadyPaid }
     *
     */
    public CreditCardPortalRequest.CreditCardInfo.AlreadyPaid createCreditCardPortalRequestCreditCardInfoAlreadyPaid() {
        // This is the factory for the innermost AlreadyPaid type. Both of its fields start as
        // null.
        return new CreditCardPortalRequest.CreditCardInfo.AlreadyPaid();
    }

}

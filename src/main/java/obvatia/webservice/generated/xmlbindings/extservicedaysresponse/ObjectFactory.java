package obvatia.webservice.generated.xmlbindings.extservicedaysresponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.extservicedaysresponse package. 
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

    private final static QName _ExtServiceDateTypeDeliveryPointCode_QNAME = new QName("", "DeliveryPointCode");
    private final static QName _ExtServiceDateTypeDeliveryPointDescription_QNAME = new QName("", "DeliveryPointDescription");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.extservicedaysresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExtServiceDateType }
     * 
     */
    public ExtServiceDateType createExtServiceDateType() {
        return new ExtServiceDateType();
    }

    /**
     * Create an instance of {@link ExtServiceDaysResponse }
     * 
     */
    public ExtServiceDaysResponse createExtServiceDaysResponse() {
        return new ExtServiceDaysResponse();
    }

    /**
     * Create an instance of {@link ExtServiceDateType.ProductGroups }
     * 
     */
    public ExtServiceDateType.ProductGroups createExtServiceDateTypeProductGroups() {
        return new ExtServiceDateType.ProductGroups();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DeliveryPointCode", scope = ExtServiceDateType.class)
    public JAXBElement<String> createExtServiceDateTypeDeliveryPointCode(String value) {
        // The scope argument ties the element to ExtServiceDateType. A null value yields a nil
        // element rather than an absent one.
        return new JAXBElement<String>(_ExtServiceDateTypeDeliveryPointCode_QNAME, String.class, ExtServiceDateType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DeliveryPointDescription", scope = ExtServiceDateType.class)
    public JAXBElement<String> createExtServiceDateTypeDeliveryPointDescription(String value) {
        // As above; to omit the description entirely, set the field to null instead of wrapping a
        // null value.
        return new JAXBElement<String>(_ExtServiceDateTypeDeliveryPointDescription_QNAME, String.class, ExtServiceDateType.class, value);
    }

}

package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.contactresponse package. 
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
     * These three use the empty namespace rather than the package namespace, matching the schema's
     * references to the global elements; using the package namespace would not match on read.
     */
    private final static QName _ContactTypeContactClosing_QNAME = new QName("", "ContactClosing");
    private final static QName _ContactTypeContactFollowUp_QNAME = new QName("", "ContactFollowUp");
    private final static QName _ContactTypeContactInProgress_QNAME = new QName("", "ContactInProgress");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.contactresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Plain constructors hand back empty objects: required fields stay null or zero until the
     * caller sets them.
     */
    public ContactType createContactType() {
        return new ContactType();
    }

    /**
     * Create an instance of {@link ContactResponse }
     * 
     */
    public ContactResponse createContactResponse() {
        return new ContactResponse();
    }

    /**
     * Create an instance of {@link ContactCallType }
     * 
     */
    public ContactCallType createContactCallType() {
        return new ContactCallType();
    }

    /**
     * Create an instance of {@link ContactType.ContactCreation }
     * 
     */
    public ContactType.ContactCreation createContactTypeContactCreation() {
        return new ContactType.ContactCreation();
    }

    /**
     * Create an instance of {@link ContactType.ContactFollowUp }
     * 
     */
    public ContactType.ContactFollowUp createContactTypeContactFollowUp() {
        return new ContactType.ContactFollowUp();
    }

    /**
     * Create an instance of {@link ContactType.ContactInProgress }
     * 
     */
    public ContactType.ContactInProgress createContactTypeContactInProgress() {
        return new ContactType.ContactInProgress();
    }

    /**
     * Create an instance of {@link ContactType.ContactClosing }
     * 
     */
    public ContactType.ContactClosing createContactTypeContactClosing() {
        return new ContactType.ContactClosing();
    }

    /**
     * Create an instance of {@link ContactType.ContactPerson }
     * 
     */
    public ContactType.ContactPerson createContactTypeContactPerson() {
        return new ContactType.ContactPerson();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ContactType.ContactClosing }{@code >}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link ContactType.ContactClosing }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "ContactClosing", scope = ContactType.class)
    public JAXBElement<ContactType.ContactClosing> createContactTypeContactClosing(ContactType.ContactClosing value) {
        // Scoped to ContactType so the wrapper fits the contactClosing field; pass null to get a
        // nil element.
        return new JAXBElement<ContactType.ContactClosing>(_ContactTypeContactClosing_QNAME, ContactType.ContactClosing.class, ContactType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ContactType.ContactFollowUp }{@code >}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link ContactType.ContactFollowUp }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "ContactFollowUp", scope = ContactType.class)
    public JAXBElement<ContactType.ContactFollowUp> createContactTypeContactFollowUp(ContactType.ContactFollowUp value) {
        // Use this to build the value for setContactFollowUp, since the field needs the wrapper,
        // not the bare object.
        return new JAXBElement<ContactType.ContactFollowUp>(_ContactTypeContactFollowUp_QNAME, ContactType.ContactFollowUp.class, ContactType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ContactType.ContactInProgress }{@code >}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link ContactType.ContactInProgress }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "ContactInProgress", scope = ContactType.class)
    public JAXBElement<ContactType.ContactInProgress> createContactTypeContactInProgress(ContactType.ContactInProgress value) {
        // Wrapper for setContactInProgress; the QName, declared type and scope must stay in line
        // with the @XmlElementDecl above.
        return new JAXBElement<ContactType.ContactInProgress>(_ContactTypeContactInProgress_QNAME, ContactType.ContactInProgress.class, ContactType.class, value);
    }

}

/*
 * Lets a JAXB context built on this package create the response root and ContactPersonType through
 * its registry methods.
 */
package obvatia.webservice.generated.xmlbindings.contactpersonresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ContactPersonResponse createContactPersonResponse() {
        return new ContactPersonResponse();
    }

    public ContactPersonType createContactPersonType() {
        return new ContactPersonType();
    }

}

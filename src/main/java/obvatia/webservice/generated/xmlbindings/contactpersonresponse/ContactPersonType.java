package obvatia.webservice.generated.xmlbindings.contactpersonresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the complex type ContactPersonType.
 * 
 * <p>It binds no child elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactPersonType")
public class ContactPersonType {

}

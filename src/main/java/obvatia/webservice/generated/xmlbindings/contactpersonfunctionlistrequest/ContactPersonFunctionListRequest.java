package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element ContactPersonFunctionListRequest.
 * 
 * <p>Only the generated bindings refer to it; nothing reads or
 * sets any of its content, so it binds no child elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ContactPersonFunctionListRequest")
public class ContactPersonFunctionListRequest {

}

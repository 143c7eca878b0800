package obvatia.webservice.generated.xmlbindings.systemuserrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element SystemUserRequest.
 * 
 * <p>It binds no child elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SystemUserRequest")
public class SystemUserRequest {

}

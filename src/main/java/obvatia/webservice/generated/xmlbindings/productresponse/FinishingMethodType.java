package obvatia.webservice.generated.xmlbindings.productresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the complex type FinishingMethodType.
 * 
 * <p>It binds no child elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinishingMethodType")
public class FinishingMethodType {

}

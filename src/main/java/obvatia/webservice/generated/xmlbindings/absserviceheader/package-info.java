/**
 * Sets the XML namespace JAXB uses for this package's bound classes.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ABSServiceHeader")
package obvatia.webservice.generated.xmlbindings.absserviceheader;

import javax.xml.bind.annotation.XmlSchema;

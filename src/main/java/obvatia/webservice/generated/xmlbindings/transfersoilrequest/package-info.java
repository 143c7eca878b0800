/**
 * Gives TransferSoilRequest and TransferSoilType their XML namespace during JAXB marshalling and
 * unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest")
package obvatia.webservice.generated.xmlbindings.transfersoilrequest;

import javax.xml.bind.annotation.XmlSchema;

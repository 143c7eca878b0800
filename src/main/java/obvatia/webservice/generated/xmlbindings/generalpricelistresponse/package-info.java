/**
 * Puts the response root element and this package's XML type names in this namespace for
 * marshalling and unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/GeneralPriceListResponse")
package obvatia.webservice.generated.xmlbindings.generalpricelistresponse;

import javax.xml.bind.annotation.XmlSchema;

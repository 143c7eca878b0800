/**
 * Puts the request root element and this package's XML type names in this namespace for
 * marshalling and unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/GeneralPriceListRequest")
package obvatia.webservice.generated.xmlbindings.generalpricelistrequest;

import javax.xml.bind.annotation.XmlSchema;

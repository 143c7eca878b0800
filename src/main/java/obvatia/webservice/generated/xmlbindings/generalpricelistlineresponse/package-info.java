/**
 * Puts the GeneralPriceListLineResponse root element into this XML namespace when marshalled.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/GeneralPriceListLineResponse")
package obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse;

import javax.xml.bind.annotation.XmlSchema;

/**
 * Puts the GeneralPriceListLineRequest root element into this XML namespace when marshalled.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/GeneralPriceListLineRequest")
package obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest;

import javax.xml.bind.annotation.XmlSchema;

/**
 * Sets the XML namespace of this package's root element and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PDARouteDataUSUploadRequest")
package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import javax.xml.bind.annotation.XmlSchema;

/**
 * Binds the package's root element and named type to this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PDARouteDataUSDownloadRequest")
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlSchema;

/*
 * Registry through which JAXB finds and creates the response binding class for this package.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteDataUSDownloadResponse createPDARouteDataUSDownloadResponse() {
        return new PDARouteDataUSDownloadResponse();
    }

}

/*
 * Registry JAXB uses to find and create both request classes, the root wrapper and its nested code
 * block, when a context is built for this package.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteDataUSDownloadRequest createPDARouteDataUSDownloadRequest() {
        return new PDARouteDataUSDownloadRequest();
    }

    public PDARouteDateUSDownload createPDARouteDateUSDownload() {
        return new PDARouteDateUSDownload();
    }

}

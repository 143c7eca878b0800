/*
 * Registry that JAXB uses to build the two binding classes of this package: the request root
 * element and the upload payload it wraps.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PDARouteDataUSUploadRequest createPDARouteDataUSUploadRequest() {
        return new PDARouteDataUSUploadRequest();
    }

    public PDARouteDataUSUpload createPDARouteDataUSUpload() {
        return new PDARouteDataUSUpload();
    }

}

/*
 * Root element of the download request, holding a single nested block of plant, PDA and
 * app-version codes. JAXB reads and writes the field directly rather than through the accessors,
 * so logic added to a getter or setter is skipped during marshalling and unmarshalling.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pdaRouteDataUSDownload"
})
@XmlRootElement(name = "PDARouteDataUSDownloadRequest")
public class PDARouteDataUSDownloadRequest {

    @XmlElement(name = "PDARouteDataUSDownload", required = true)
    protected PDARouteDateUSDownload pdaRouteDataUSDownload;

    public PDARouteDataUSDownloadRequest() {
    }

    public PDARouteDateUSDownload getPDARouteDataUSDownload() {
        return pdaRouteDataUSDownload;
    }

    public void setPDARouteDataUSDownload(PDARouteDateUSDownload value) {
        pdaRouteDataUSDownload = value;
    }

    // False until a nested block is set or unmarshalled; setting null makes it false again.
    public boolean isSetPDARouteDataUSDownload() {
        return pdaRouteDataUSDownload != null;
    }

}

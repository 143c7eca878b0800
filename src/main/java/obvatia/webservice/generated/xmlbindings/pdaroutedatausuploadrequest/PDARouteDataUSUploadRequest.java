/*
 * Root element of the upload request: JAXB unmarshals a PDARouteDataUSUploadRequest document into
 * this class and reaches the payload through its single field.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type, so it is bound only through its root element
 * name and cannot be referenced as a named type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "pdaRouteDataUSUpload"
})
@XmlRootElement(name = "PDARouteDataUSUploadRequest")
public class PDARouteDataUSUploadRequest {

    @XmlElement(name = "PDARouteDataUSUpload", required = true)
    protected PDARouteDataUSUpload pdaRouteDataUSUpload;


    public PDARouteDataUSUpload getPDARouteDataUSUpload() {
        return pdaRouteDataUSUpload;
    }


    public void setPDARouteDataUSUpload(PDARouteDataUSUpload value) {
        this.pdaRouteDataUSUpload = value;
    }


    public boolean isSetPDARouteDataUSUpload() {
        return (this.pdaRouteDataUSUpload != null);
    }

}

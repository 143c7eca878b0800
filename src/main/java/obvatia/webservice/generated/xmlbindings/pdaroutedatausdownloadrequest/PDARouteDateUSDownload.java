/*
 * Carries the three string codes sent in a download request, written as PlantCode, PDACode and
 * AppVersion in that order. Its named XML type has no root-element annotation, so it is marshalled
 * only as the child of the request root or when wrapped in a JAXBElement.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PDARouteDateUSDownload", propOrder = {
    "plantCode",
    "pdaCode",
    "appVersion"
})
public class PDARouteDateUSDownload {

    // Each of the three elements is marked required, but the setters accept null and nothing here
    // checks it; the isSet methods report null as unset.
    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;
    @XmlElement(name = "AppVersion", required = true)
    protected String appVersion;

    public PDARouteDateUSDownload() {
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String value) {
        plantCode = value;
    }

    public boolean isSetPlantCode() {
        return plantCode != null;
    }

    public String getPDACode() {
        return pdaCode;
    }

    public void setPDACode(String value) {
        pdaCode = value;
    }

    public boolean isSetPDACode() {
        return pdaCode != null;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    public boolean isSetAppVersion() {
        return appVersion != null;
    }

}

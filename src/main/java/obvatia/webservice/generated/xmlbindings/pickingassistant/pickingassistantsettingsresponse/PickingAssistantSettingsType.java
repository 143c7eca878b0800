/*
 * Carries the settings as four required XML attributes: a short, two longs and a string. Only the
 * string field can be detected as missing, because the three numeric isSet methods always return
 * true and primitives default to 0.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantSettingsType")
public class PickingAssistantSettingsType {

    /**
     * A short holds only -32768 to 32767, so widening the range means changing the type here as
     * well as in getUSLA and setUSLA.
     */
    @XmlAttribute(name = "USLA", required = true)
    protected short usla;
    @XmlAttribute(name = "SRID", required = true)
    protected long srid;
    @XmlAttribute(name = "AREA", required = true)
    protected String area;
    @XmlAttribute(name = "MDID", required = true)
    protected long mdid;


    public short getUSLA() {
        return usla;
    }


    public void setUSLA(short value) {
        this.usla = value;
    }


    public boolean isSetUSLA() {
        return true;
    }


    public long getSRID() {
        return srid;
    }


    public void setSRID(long value) {
        this.srid = value;
    }


    public boolean isSetSRID() {
        return true;
    }


    public String getAREA() {
        return area;
    }


    public void setAREA(String value) {
        this.area = value;
    }


    public boolean isSetAREA() {
        return (this.area!= null);
    }


    public long getMDID() {
        return mdid;
    }


    public void setMDID(long value) {
        this.mdid = value;
    }


    public boolean isSetMDID() {
        return true;
    }

}

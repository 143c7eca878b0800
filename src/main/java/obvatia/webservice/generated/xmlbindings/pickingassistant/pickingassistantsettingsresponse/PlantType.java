/*
 * Describes the plant as XML attributes: a long PID and the string attributes PN, S, C, ZIP and
 * ST. Every string getter returns null when its attribute was absent, and a missing PID reads as
 * 0.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlantType")
public class PlantType {

    @XmlAttribute(name = "PID", required = true)
    protected long pid;
    @XmlAttribute(name = "PN", required = true)
    protected String pn;
    @XmlAttribute(name = "S", required = true)
    protected String s;
    @XmlAttribute(name = "C", required = true)
    protected String c;
    @XmlAttribute(name = "ZIP", required = true)
    protected String zip;
    /**
     * ST is the only attribute here without required = true, so it may be left out, and isSetST
     * then returns false.
     */
    @XmlAttribute(name = "ST")
    protected String st;


    public long getPID() {
        return pid;
    }


    public void setPID(long value) {
        this.pid = value;
    }


    /**
     * This always returns true because a primitive long has no unset state.
     */
    public boolean isSetPID() {
        return true;
    }


    public String getPN() {
        return pn;
    }


    public void setPN(String value) {
        this.pn = value;
    }


    public boolean isSetPN() {
        return (this.pn!= null);
    }


    public String getS() {
        return s;
    }


    public void setS(String value) {
        this.s = value;
    }


    public boolean isSetS() {
        return (this.s!= null);
    }


    public String getC() {
        return c;
    }


    public void setC(String value) {
        this.c = value;
    }


    public boolean isSetC() {
        return (this.c!= null);
    }


    public String getZIP() {
        return zip;
    }


    public void setZIP(String value) {
        this.zip = value;
    }


    public boolean isSetZIP() {
        return (this.zip!= null);
    }


    public String getST() {
        return st;
    }


    public void setST(String value) {
        this.st = value;
    }


    public boolean isSetST() {
        return (this.st!= null);
    }

}

/*
 * Holds the process response as two optional attributes on the root element: PNID as a nullable
 * Long and SC as a String. Each has an isSet check that tests for null.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PackingAssistantProcessResponse")
public class PackingAssistantProcessResponse {

    @XmlAttribute(name = "PNID")
    protected Long pnid;
    @XmlAttribute(name = "SC")
    protected String sc;

    /**
     * This unboxes pnid, so it throws NullPointerException when PNID is absent or was cleared by
     * unsetPNID. Check isSetPNID first.
     */
    public long getPNID() {
        return pnid;
    }

    public void setPNID(long value) {
        this.pnid = value;
    }

    public boolean isSetPNID() {
        return (this.pnid!= null);
    }

    public void unsetPNID() {
        this.pnid = null;
    }

    public String getSC() {
        return sc;
    }

    public void setSC(String value) {
        this.sc = value;
    }

    public boolean isSetSC() {
        return (this.sc != null);
    }

}

/*
 * Holds the print response, whose only data is the PNID attribute on the root element. It is kept
 * as a nullable Long so that a missing attribute can be told apart from a value.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprintresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PackingAssistantPrintResponse")
public class PackingAssistantPrintResponse {

    @XmlAttribute(name = "PNID")
    protected Long pnid;

    /**
     * This unboxes the field, so when PNID is absent it throws NullPointerException. Check
     * isSetPNID first.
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

}

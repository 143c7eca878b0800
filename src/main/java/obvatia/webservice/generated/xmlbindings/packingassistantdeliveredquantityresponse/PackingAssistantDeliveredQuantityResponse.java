/*
 * Holds the delivered-quantity response as a root element whose two values, a long PNID and a
 * string SC, are both carried as required XML attributes rather than child elements.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PackingAssistantDeliveredQuantityResponse")
public class PackingAssistantDeliveredQuantityResponse {

    @XmlAttribute(name = "PNID", required = true)
    protected long pnid;
    @XmlAttribute(name = "SC", required = true)
    protected String sc;

  
    public long getPNID() {
        return pnid;
    }

    public void setPNID(long value) {
        this.pnid = value;
    }

    /**
     * The field is a primitive long, so this always returns true and cannot show whether PNID was
     * present.
     */
    public boolean isSetPNID() {
        return true;
    }

    public String getSC() {
        return sc;
    }

    public void setSC(String value) {
        this.sc = value;
    }

    public boolean isSetSC() {
        return (this.sc!= null);
    }

}

/*
 * One item of AppCPOrderRequest's OL list, carrying two required XML attributes, ID and O, in
 * primitive fields.
 */
package obvatia.webservice.generated.xmlbindings.appcporderrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OT")
public class OT {

    @XmlAttribute(name = "ID", required = true)
    protected long id;
    @XmlAttribute(name = "O", required = true)
    protected short o;

    public long getID() {
        return id;
    }

    public void setID(long value) {
        this.id = value;
    }

    /**
     * This is always true because a primitive long has no unset state, so a zero ID looks the same
     * as an absent one.
     */
    public boolean isSetID() {
        return true;
    }

    public short getO() {
        return o;
    }

    public void setO(short value) {
        this.o = value;
    }

    public boolean isSetO() {
        return true;
    }

}

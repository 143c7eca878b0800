/*
 * Binds one Modification entry as a pair of strings, a group code followed by a code, in that
 * element order.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification", propOrder = {
    "modificationGroupCode",
    "modificationCode"
})
public class Modification {

    // Both codes are marked required yet start as null. Their isSet methods return false until a
    // value is set, and passing null to a setter makes them unset again.
    @XmlElement(name = "ModificationGroupCode", required = true)
    protected String modificationGroupCode;
    @XmlElement(name = "ModificationCode", required = true)
    protected String modificationCode;

    public String getModificationGroupCode() {
        return modificationGroupCode;
    }

    public void setModificationGroupCode(String value) {
        this.modificationGroupCode = value;
    }

    public boolean isSetModificationGroupCode() {
        return (this.modificationGroupCode != null);
    }

    public String getModificationCode() {
        return modificationCode;
    }

    public void setModificationCode(String value) {
        this.modificationCode = value;
    }

    public boolean isSetModificationCode() {
        return (this.modificationCode != null);
    }

}

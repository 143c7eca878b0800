/*
 * Holds one modification as a group code plus an optional code, bound to XML by JAXB through its
 * fields in that element order.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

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

    // The group code is marked required in the mapping, while ModificationCode may be absent, and
    // each isSet method returns true only for a non-null field.
    @XmlElement(name = "ModificationGroupCode", required = true)
    protected String modificationGroupCode;
    @XmlElement(name = "ModificationCode")
    protected String modificationCode;

    public String getModificationGroupCode() {
        return modificationGroupCode;
    }

    public void setModificationGroupCode(String value) {
        this.modificationGroupCode = value;
    }

    public boolean isSetModificationGroupCode() {
        return (this.modificationGroupCode!= null);
    }

    public String getModificationCode() {
        return modificationCode;
    }

    public void setModificationCode(String value) {
        this.modificationCode = value;
    }

    // A null code is omitted from the XML, so an entry may carry only its group.
    public boolean isSetModificationCode() {
        return (this.modificationCode!= null);
    }

}

/*
 * Describes the modifications requested for one product and size, bound to XML by JAXB through its
 * fields. The two codes come first, followed by zero or more Modification elements taken from a
 * list that is created lazily and edited in place.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModificationChange", propOrder = {
    "productCode",
    "sizeCode",
    "modification"
})
public class ModificationChange {

    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    // Each list entry becomes its own repeated Modification element, and an empty or null list
    // writes none.
    @XmlElement(name = "Modification")
    protected List<Modification> modification;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public boolean isSetProductCode() {
        return (this.productCode!= null);
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    public boolean isSetSizeCode() {
        return (this.sizeCode!= null);
    }

    // Returns the live list, making an empty one when null, so callers add entries here since no
    // setter exists.
    public List<Modification> getModification() {
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
    }

    public boolean isSetModification() {
        return ((this.modification!= null)&&(!this.modification.isEmpty()));
    }

    public void unsetModification() {
        this.modification = null;
    }

}

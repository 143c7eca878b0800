/*
 * JAXB binding for the ModifyWearerResponse root element, which holds a repeated WearerEmployment
 * child element whose values are read as Long.
 */
package obvatia.webservice.generated.xmlbindings.modifywearerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {
      "wearerEmployment"
    }
)
@XmlRootElement(name = "ModifyWearerResponse")
public class ModifyWearerResponse {

    @XmlElement(name = "WearerEmployment", type = Long.class)
    protected List<Long> wearerEmployment;

    // Creates the list on first call and returns that same list, so callers add or remove items on
    // it directly; there is no setter.
    public List<Long> getWearerEmployment() {
        if (wearerEmployment == null) {
            wearerEmployment = new ArrayList<>();
        }
        return this.wearerEmployment;
    }

    // An empty list counts as unset, so calling getWearerEmployment() and adding nothing still
    // leaves this false.
    public boolean isSetWearerEmployment() {
        return (this.wearerEmployment != null) &&!this.wearerEmployment.isEmpty();
    }

    public void unsetWearerEmployment() {
        this.wearerEmployment = null;
    }

}

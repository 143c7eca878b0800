/*
 * Top-level element of an end date change request, wrapping a single WearerEmployment, which JAXB
 * can marshal and unmarshal directly because it is a root element.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventoryenddatechangerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type defined inline under the root element rather
 * than a named schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerEmployment"
})
@XmlRootElement(name = "WearerInventoryEndDateChangeRequest")
public class WearerInventoryEndDateChangeRequest {

    @XmlElement(name = "WearerEmployment", required = true)
    protected WearerEmployment wearerEmployment;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment value) {
        this.wearerEmployment = value;
    }

    public boolean isSetWearerEmployment() {
        return (this.wearerEmployment!= null);
    }

}

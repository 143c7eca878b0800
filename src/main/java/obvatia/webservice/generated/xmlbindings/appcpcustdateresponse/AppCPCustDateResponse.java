package obvatia.webservice.generated.xmlbindings.appcpcustdateresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dl"
})
@XmlRootElement(name = "AppCPCustDateResponse")
public class AppCPCustDateResponse {

    @XmlElement(name = "DL")
    protected List<DeliveryDateType> dl;

    /**
     * Gets the value of the dl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDL().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeliveryDateType }
     * 
     * 
     */
    public List<DeliveryDateType> getDL() {
        // The list is created lazily, so callers get an empty list, never null, when no DL
        // elements came back.
        if (dl == null) {
            dl = new ArrayList<DeliveryDateType>();
        }
        return this.dl;
    }

    public boolean isSetDL() {
        // An empty list counts as unset, which treats zero delivery dates and a missing element
        // the same.
        return ((this.dl!= null)&&(!this.dl.isEmpty()));
    }

    public void unsetDL() {
        // Clearing the field detaches any list that a caller got from an earlier getDL call.
        this.dl = null;
    }

}

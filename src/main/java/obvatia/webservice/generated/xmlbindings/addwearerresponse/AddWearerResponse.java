package obvatia.webservice.generated.xmlbindings.addwearerresponse;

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
    "wearerNumber",
    "wearerID",
    "wearerEmployment"
})
@XmlRootElement(name = "AddWearerResponse")
public class AddWearerResponse {

    // Field access is used, so JAXB reads and writes these fields directly; renaming a field is
    // safe, but the element name in the annotation must still match the XML.
    @XmlElement(name = "WearerNumber")
    protected Long wearerNumber;
    @XmlElement(name = "Wearer_ID")
    protected Long wearerID;
    @XmlElement(name = "WearerEmployment")
    protected List<WearerEmployment> wearerEmployment;

    /**
     * Gets the value of the wearerNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setWearerNumber(Long value) {
        this.wearerNumber = value;
    }

    public boolean isSetWearerNumber() {
        // A null wrapper means the element was absent from the response, which the primitive long
        // could not express.
        return (this.wearerNumber!= null);
    }

    /**
     * Gets the value of the wearerID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getWearerID() {
        return wearerID;
    }

    /**
     * Sets the value of the wearerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setWearerID(Long value) {
        this.wearerID = value;
    }

    public boolean isSetWearerID() {
        return (this.wearerID!= null);
    }

    /**
     * Gets the value of the wearerEmployment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerEmployment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerEmployment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WearerEmployment }
     * 
     * 
     */
    public List<WearerEmployment> getWearerEmployment() {
        // The list is created lazily, so this getter never returns null. Calling it makes a later
        // isSetWearerEmployment still report false until an item is added.
        if (wearerEmployment == null) {
            wearerEmployment = new ArrayList<WearerEmployment>();
        }
        return this.wearerEmployment;
    }

    public boolean isSetWearerEmployment() {
        // An empty list counts as unset, the same as a null one, so an empty list and a missing
        // element cannot be told apart here.
        return ((this.wearerEmployment!= null)&&(!this.wearerEmployment.isEmpty()));
    }

    public void unsetWearerEmployment() {
        // Dropping the reference makes the next getter call hand back a fresh empty list; callers
        // holding the old list keep editing a detached copy.
        this.wearerEmployment = null;
    }

}

package obvatia.webservice.generated.xmlbindings.systemuserdetailresponse;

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
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/SystemUserDetailResponse}SystemUserResponse"/>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "systemUser"
})
@XmlRootElement(name = "SystemUserResponse")
public class SystemUserResponse {

    // Each list entry is marshalled as a repeated SystemUser child element, in list order. A null
    // list and an empty list both produce no children.
    @XmlElement(name = "SystemUser")
    protected List<SystemUserDetailType> systemUser;

    /**
     * Gets the value of the systemUser property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the systemUser property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSystemUser().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SystemUserDetailType }
     * 
     * 
     */
    public List<SystemUserDetailType> getSystemUser() {
        // The list is created on first access, so the getter never returns null. Calling it marks
        // nothing as set until an entry is added.
        if (systemUser == null) {
            systemUser = new ArrayList<SystemUserDetailType>();
        }
        // This is the live backing list: adding or removing entries through it changes what gets
        // marshalled.
        return this.systemUser;
    }

    /**
     * Returns true if the systemUser for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the systemUser for the containing object is set
     */
    public boolean isSetSystemUser() {
        // An empty list counts as unset, so a list that was accessed but never filled reports
        // false here, the same as null.
        return ((this.systemUser!= null)&&(!this.systemUser.isEmpty()));
    }

    /**
     * Unsets the systemUser for this object by setting the systemUser to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetSystemUser() {
        // Drops the list. A reference obtained earlier from getSystemUser no longer affects this
        // object, and the next getter call creates a new empty list.
        this.systemUser = null;
    }

}

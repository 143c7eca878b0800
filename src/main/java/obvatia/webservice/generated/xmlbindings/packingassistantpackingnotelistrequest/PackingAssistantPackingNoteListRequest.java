package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MobileDevice_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="RouteControl_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="PlantDepartment_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Action" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *         &lt;element name="Employee_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "routeControlID", "plantDepartmentID", "action", "employeeID" })
@XmlRootElement(name = "PackingAssistantPackingNoteListRequest")
public class PackingAssistantPackingNoteListRequest {

    // Primitive long, so a missing element reads as zero.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "RouteControl_ID")
    protected long routeControlID;
    @XmlElement(name = "PlantDepartment_ID")
    protected long plantDepartmentID;
    // The schema short type bounds action to -32768 through 32767.
    @XmlElement(name = "Action")
    protected short action;
    // The only optional field: boxed Long, so null leaves Employee_ID out of the XML.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;

    /**
     * Gets the value of the mobileDeviceID property.
     * 
     */
    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    /**
     * Sets the value of the mobileDeviceID property.
     * 
     */
    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    /**
     * Returns true if the mobileDeviceID element has been set.
     * 
     */
    public boolean isSetMobileDeviceID() {
        // Always true because the primitive cannot be unset; zero is indistinguishable from
        // absence.
        return true;
    }

    /**
     * Gets the value of the routeControlID property.
     * 
     */
    public long getRouteControlID() {
        return routeControlID;
    }

    /**
     * Sets the value of the routeControlID property.
     * 
     */
    public void setRouteControlID(long value) {
        this.routeControlID = value;
    }

    /**
     * Returns true if the routeControlID element has been set.
     * 
     */
    public boolean isSetRouteControlID() {
        return true;
    }

    /**
     * Gets the value of the plantDepartmentID property.
     * 
     */
    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    /**
     * Sets the value of the plantDepartmentID property.
     * 
     */
    public void setPlantDepartmentID(long value) {
        this.plantDepartmentID = value;
    }

    /**
     * Returns true if the plantDepartmentID element has been set.
     * 
     */
    public boolean isSetPlantDepartmentID() {
        return true;
    }

    /**
     * Gets the value of the action property.
     * 
     */
    public short getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     */
    public void setAction(short value) {
        this.action = value;
    }

    /**
     * Returns true if the action element has been set.
     * 
     */
    public boolean isSetAction() {
        // Always true, so a zero action cannot be told apart from a missing one.
        return true;
    }

    /**
     * Gets the value of the employeeID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getEmployeeID() {
        return employeeID;
    }

    /**
     * Sets the value of the employeeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setEmployeeID(Long value) {
        this.employeeID = value;
    }

    /**
     * Returns true if the employeeID element has been set.
     * 
     */
    public boolean isSetEmployeeID() {
        // Only employee ID can report absence, since it is the one boxed field.
        return (this.employeeID!= null);
    }

}

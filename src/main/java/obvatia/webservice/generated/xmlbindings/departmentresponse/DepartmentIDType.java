package obvatia.webservice.generated.xmlbindings.departmentresponse;

import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DepartmentIDType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="DepartmentIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Department_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Department" type="{http://obvatia/webservice/generated/xmlbindings/DepartmentRequest}DepartmentType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DepartmentIDType", propOrder = {
    "departmentID",
    "department"
})
public class DepartmentIDType {

    // Primitive long, so it defaults to 0 and is always marshalled.
    @XmlElement(name = "Department_ID")
    protected long departmentID;
    // This is the request-package DepartmentType, so responses share that type's fields and
    // namespace.
    @XmlElement(name = "Department")
    protected DepartmentType department;

    /**
     * Gets the value of the departmentID property.
     * 
     */
    public long getDepartmentID() {
        // Returns 0 both when the value was never set and when it was missing from the XML.
        return departmentID;
    }

    /**
     * Sets the value of the departmentID property.
     * 
     */
    public void setDepartmentID(long value) {
        this.departmentID = value;
    }

    /**
     * Returns true if departmentID is set.
     * 
     */
    public boolean isSetDepartmentID() {
        // Always true because a primitive long has no unset state.
        return true;
    }

    /**
     * Gets the value of the department property.
     * 
     * @return
     *     possible object is
     *     {@link DepartmentType }
     *     
     */
    public DepartmentType getDepartment() {
        // May be null, because the schema makes Department optional.
        return department;
    }

    /**
     * Sets the value of the department property.
     * 
     * @param value
     *     allowed object is
     *     {@link DepartmentType }
     *     
     */
    public void setDepartment(DepartmentType value) {
        this.department = value;
    }

    /**
     * Returns true if department is set.
     * 
     */
    public boolean isSetDepartment() {
        // True once any DepartmentType is assigned, even one with no fields set.
        return (this.department!= null);
    }

}

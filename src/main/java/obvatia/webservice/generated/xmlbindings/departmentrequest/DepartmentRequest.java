package obvatia.webservice.generated.xmlbindings.departmentrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A container for one or more Departments.
 * This definition was generated from the parent element of the Department element
 * 
 * <p>Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Department" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "department"
})
@XmlRootElement(name = "DepartmentRequest")
public class DepartmentRequest {

    // The schema requires at least one Department, but nothing here enforces that; an empty list
    // marshals with no Department elements.
    @XmlElement(name = "Department", required = true)
    protected List<DepartmentType> department;

    /**
     * A Department, or Departments.
     * 
     * Gets the value of the department property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the department property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDepartment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DepartmentType }
     * 
     * 
     */
    public List<DepartmentType> getDepartment() {
        // Created lazily so callers never receive null and can add items straight away; this is
        // also how unmarshalling fills the list.
        if (department == null) {
            department = new ArrayList<DepartmentType>();
        }
        // The live list is returned, not a copy, so changes made through it alter this request.
        return this.department;
    }

    /**
     * Returns true if department is set.
     * 
     */
    public boolean isSetDepartment() {
        // An empty list counts as unset, so calling getDepartment alone does not make this true.
        return ((this.department!= null)&&(!this.department.isEmpty()));
    }

    /**
     * Unsets department by setting it to null.
     * 
     */
    public void unsetDepartment() {
        // After this, the next getDepartment call creates a new empty list.
        this.department= null;
    }

}

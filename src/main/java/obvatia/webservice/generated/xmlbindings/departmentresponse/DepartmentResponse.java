package obvatia.webservice.generated.xmlbindings.departmentresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A container for zero or more DepartmentIDs.
 * 
 * <p>Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DepartmentID" minOccurs="0" maxOccurs="unbounded"/>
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
    "departmentID"
})
@XmlRootElement(name = "DepartmentResponse")
public class DepartmentResponse {

    // The schema allows zero IDs; an empty or null list marshals with no DepartmentID elements.
    @XmlElement(name = "DepartmentID")
    protected List<DepartmentIDType> departmentID;

    /**
     * Gets the value of the departmentID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the departmentID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDepartmentID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DepartmentIDType }
     * 
     * 
     */
    public List<DepartmentIDType> getDepartmentID() {
        // Created lazily so callers never receive null; unmarshalling fills the list through this
        // path.
        if (departmentID == null) {
            departmentID = new ArrayList<DepartmentIDType>();
        }
        // The live list is returned, not a copy, so changes made through it alter this response.
        return this.departmentID;
    }

    /**
     * Returns true if departmentID is set.
     * 
     */
    public boolean isSetDepartmentID() {
        // An empty list counts as unset, so calling the getter alone does not make this true.
        return ((this.departmentID!= null)&&(!this.departmentID.isEmpty()));
    }

    /**
     * Unsets departmentID by setting it to null.
     * 
     */
    public void unsetDepartmentID() {
        // After this, the next getDepartmentID call creates a new empty list.
        this.departmentID= null;
    }

}

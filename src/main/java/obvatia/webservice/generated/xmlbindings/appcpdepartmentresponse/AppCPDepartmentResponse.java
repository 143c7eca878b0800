package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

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
    "dep",
    "plp"
})
@XmlRootElement(name = "AppCPDepartmentResponse")
public class AppCPDepartmentResponse {

    // With field access JAXB fills this list directly. If no DEP element arrives it stays null
    // despite required, so read it through getDEP() or isSetDEP(). propOrder writes every DEP
    // before any PL.P.
    @XmlElement(name = "DEP", required = true)
    protected List<DEP> dep;
    @XmlElement(name = "PL.P")
    protected List<PLP> plp;

    /**
     * Gets the value of the dep property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dep property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDEP().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DEP }
     * 
     * 
     */
    public List<DEP> getDEP() {
        // Never returns null: the first call on an object with no DEP elements creates the list
        // and keeps it, so later additions go into the object.
        if (dep == null) {
            dep = new ArrayList<DEP>();
        }
        return this.dep;
    }

    /**
     * Returns true if the dep property is not null and not empty.
     * 
     */
    public boolean isSetDEP() {
        // An empty list counts as unset, so calling getDEP() alone never makes this true.
        return ((this.dep!= null)&&(!this.dep.isEmpty()));
    }

    /**
     * Unsets the value of the dep property.
     * 
     */
    public void unsetDEP() {
        // Any list handed out earlier is detached; the next getDEP() returns a new empty list.
        this.dep = null;
    }

    /**
     * Gets the value of the plp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPLP().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PLP }
     * 
     * 
     */
    public List<PLP> getPLP() {
        if (plp == null) {
            plp = new ArrayList<PLP>();
        }
        return this.plp;
    }

    /**
     * Returns true if the plp property is not null and not empty.
     * 
     */
    public boolean isSetPLP() {
        return ((this.plp!= null)&&(!this.plp.isEmpty()));
    }

    /**
     * Unsets the value of the plp property.
     * 
     */
    public void unsetPLP() {
        this.plp = null;
    }

}

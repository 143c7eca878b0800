package obvatia.webservice.generated.xmlbindings.employeeresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Employee response message
 * 
 * <p>Java class for anonymous complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="EmployeeList" type="{http://obvatia/webservice/generated/xmlbindings/EmployeeResponse}EmployeeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "employeeList"
})
@XmlRootElement(name = "EmployeeResponse")
public class EmployeeResponse {

    // Each employee appears as a repeated EmployeeList element directly under the root, with no
    // wrapper element; zero occurrences are allowed.
    @XmlElement(name = "EmployeeList")
    protected List<EmployeeType> employeeList;

    /**
     * Gets the value of the employeeList property.
     * 
     */
    public List<EmployeeType> getEmployeeList() {
        // Created lazily and returned live, so callers add entries through the returned list;
        // there is no setter.
        if (employeeList == null) {
            employeeList = new ArrayList<EmployeeType>();
        }
        return this.employeeList;
    }

    /**
     * Gets the value of the isSetEmployeeList property.
     * 
     */
    public boolean isSetEmployeeList() {
        // An empty list counts as unset, the same as null, since both marshal to no EmployeeList
        // elements.
        return ((this.employeeList!= null)&&(!this.employeeList.isEmpty()));
    }

    /**
     * Unsets the value of the employeeList property.
     * 
     */
    public void unsetEmployeeList() {
        // The next getEmployeeList call makes a new empty list, so references taken before this
        // call no longer affect the message.
        this.employeeList = null;
    }

}

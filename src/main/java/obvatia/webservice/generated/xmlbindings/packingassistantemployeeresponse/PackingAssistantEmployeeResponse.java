package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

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
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Employee">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantEmployeeResponse}PackingAssistantEmployeeType">
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
    "employee"
})
@XmlRootElement(name = "PackingAssistantEmployeeResponse")
public class PackingAssistantEmployeeResponse {

    // Null when the Employee element is absent on unmarshalling; marshalling a null employee omits
    // the element even though the schema lists it once without minOccurs zero.
    @XmlElement(name = "Employee")
    protected PackingAssistantEmployeeType employee;

    /**
     * Gets the value of the employee property.
     * 
     * @return
     *     possible object is
     *     {@link PackingAssistantEmployeeType }
     *     
     */
    public PackingAssistantEmployeeType getEmployee() {
        return employee;
    }

    /**
     * Sets the value of the employee property.
     * 
     * @param value
     *     allowed object is
     *     {@link PackingAssistantEmployeeType }
     *     
     */
    public void setEmployee(PackingAssistantEmployeeType value) {
        this.employee = value;
    }

    /**
     * Returns true if property employee is set.
     */
    public boolean isSetEmployee() {
        // Only this reference check tells a missing Employee apart from a present one; getEmployee
        // returns null in that case.
        return (this.employee!= null);
    }

}

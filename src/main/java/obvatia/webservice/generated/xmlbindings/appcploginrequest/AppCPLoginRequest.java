package obvatia.webservice.generated.xmlbindings.appcploginrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="UN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PW" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Ph" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AppCPLoginRequest")
public class AppCPLoginRequest {

    /**
     * Required only in the schema sense; without validation a missing UN leaves this null.
     */
    @XmlAttribute(name = "UN", required = true)
    protected String un;
    @XmlAttribute(name = "PW", required = true)
    protected String pw;
    /**
     * Ph is optional; leaving it null omits the attribute from the marshalled request.
     */
    @XmlAttribute(name = "Ph")
    protected String ph;

    /**
     * Gets the value of the un property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUN() {
        return un;
    }

    /**
     * Sets the value of the un property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUN(String value) {
        // Stored as given. No trimming or checking happens here.
        this.un = value;
    }

    /**
     * Returns true if the un property is not null.
     * 
     */
    public boolean isSetUN() {
        // Tests for null only; an empty string counts as set.
        return (this.un!= null);
    }

    /**
     * Gets the value of the pw property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPW() {
        return pw;
    }

    /**
     * Sets the value of the pw property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPW(String value) {
        // Stored as given and marshalled as an attribute of the root element, with no trimming or
        // checking.
        this.pw = value;
    }

    /**
     * Returns true if the pw property is not null.
     * 
     */
    public boolean isSetPW() {
        return (this.pw!= null);
    }

    /**
     * Gets the value of the ph property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPh() {
        return ph;
    }

    /**
     * Sets the value of the ph property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPh(String value) {
        this.ph = value;
    }

    /**
     * Returns true if the ph property is not null.
     * 
     */
    public boolean isSetPh() {
        return (this.ph!= null);
    }

}

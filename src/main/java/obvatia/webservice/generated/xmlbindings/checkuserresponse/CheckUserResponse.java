package obvatia.webservice.generated.xmlbindings.checkuserresponse;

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
 *         &lt;element name="systemUser_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="userName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fullName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="language_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "systemUserID", "userName", "fullName", "languageID" })
@XmlRootElement(name = "CheckUserResponse")
public class CheckUserResponse {

    // The XML name keeps its underscore while the Java field does not; renaming either side
    // without this mapping changes the wire format.
    @XmlElement(name = "systemUser_ID")
    protected long systemUserID;
    @XmlElement(required = true)
    protected String userName;
    @XmlElement(required = true)
    protected String fullName;
    // A primitive long can never be absent, so an omitted element reads back as 0 and is always
    // written out on marshalling.
    @XmlElement(name = "language_ID")
    protected long languageID;

    /**
     * Gets the value of the systemUserID property.
     * 
     */
    public long getSystemUserID() {
        return systemUserID;
    }

    /**
     * Sets the value of the systemUserID property.
     * 
     */
    public void setSystemUserID(long value) {
        // Any long is accepted here, zero and negative values included, with no range check.
        this.systemUserID = value;
    }

    // Always true, because a primitive field has no unset state; it cannot show whether the
    // element was actually present.
    public boolean isSetSystemUserID() {
        return true;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    // Only null counts as unset, so an empty string is reported as set.
    public boolean isSetUserName() {
        return (this.userName != null);
    }

    /**
     * Gets the value of the fullName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the value of the fullName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    // An empty name counts as set; only null means absent.
    public boolean isSetFullName() {
        return (this.fullName != null);
    }

    /**
     * Gets the value of the languageID property.
     * 
     */
    public long getLanguageID() {
        return languageID;
    }

    /**
     * Sets the value of the languageID property.
     * 
     */
    public void setLanguageID(long value) {
        this.languageID = value;
    }

    // Always true, like isSetSystemUserID, because languageID is a primitive with no unset state.
    public boolean isSetLanguageID() {
        return true;
    }

}

package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr ModifyWearer complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
 * 
 * <pre>
 * &lt;complexType name="ModifyWearer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FullName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SearchName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EmblemName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CustomerEmployeeNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Gender" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DummyForPool" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DateActive" type="{http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest}DateTimeStamp" minOccurs="0"/>
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MyGender" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifyWearer", propOrder = { "fullName", "searchName", "emblemName", "firstName", "customerEmployeeNumber", "gender", "dummyForPool", "dateActive", "remark", "myGender" })
public class ModifyWearer {

    // Every element of this type is optional, so each field is a reference type whose null means
    // that it was not given.
    @XmlElement(name = "FullName")
    protected String fullName;
    @XmlElement(name = "SearchName")
    protected String searchName;
    @XmlElement(name = "EmblemName")
    protected String emblemName;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "CustomerEmployeeNumber")
    protected String customerEmployeeNumber;
    @XmlElement(name = "Gender")
    protected String gender;
    // A Boolean wrapper rather than boolean, so null (absent) stays distinct from false.
    @XmlElement(name = "DummyForPool")
    protected Boolean dummyForPool;
    // Nested timestamp in the ModifyWearerRequest namespace; its year, month and day are required
    // once this element is present.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "Remark")
    protected String remark;
    // A separate element from Gender; the two fields are independent and neither is derived from
    // the other.
    @XmlElement(name = "MyGender")
    protected String myGender;

    /**
     * Ruft den Wert der fullName-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Legt den Wert der fullName-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Legt fest, ob das Feld \u201EfullName\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetFullName() {
        return (this.fullName != null);
    }

    /**
     * Ruft den Wert der searchName-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getSearchName() {
        return searchName;
    }

    /**
     * Legt den Wert der searchName-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setSearchName(String value) {
        this.searchName = value;
    }

    /**
     * Legt fest, ob das Feld \u201EsearchName\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetSearchName() {
        return (this.searchName != null);
    }

    /**
     * Ruft den Wert der emblemName-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getEmblemName() {
        return emblemName;
    }

    /**
     * Legt den Wert der emblemName-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setEmblemName(String value) {
        this.emblemName = value;
    }

    /**
     * Legt fest, ob das Feld \u201EemblemName\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetEmblemName() {
        return (this.emblemName != null);
    }

    /**
     * Ruft den Wert der firstName-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Legt den Wert der firstName-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Legt fest, ob das Feld \u201EfirstName\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetFirstName() {
        return (this.firstName != null);
    }

    /**
     * Ruft den Wert der customerEmployeeNumber-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    /**
     * Legt den Wert der customerEmployeeNumber-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setCustomerEmployeeNumber(String value) {
        this.customerEmployeeNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EcustomerEmployeeNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetCustomerEmployeeNumber() {
        return (this.customerEmployeeNumber != null);
    }

    /**
     * Ruft den Wert der gender-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getGender() {
        return gender;
    }

    /**
     * Legt den Wert der gender-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setGender(String value) {
        this.gender = value;
    }

    /**
     * Legt fest, ob das Feld \u201Egender\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetGender() {
        return (this.gender != null);
    }

    /**
     * Ruft den Wert der dummyForPool-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     * 
     */
    public Boolean isDummyForPool() {
        // Named with the is prefix but returns a Boolean wrapper that may be null; unboxing it
        // directly throws NullPointerException when absent.
        return dummyForPool;
    }

    /**
     * Legt den Wert der dummyForPool-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link Boolean }
     * 
     */
    public void setDummyForPool(Boolean value) {
        this.dummyForPool = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdummyForPool\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDummyForPool() {
        // Tells absent (null) apart from an explicit false.
        return (this.dummyForPool != null);
    }

    /**
     * Ruft den Wert der dateActive-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Legt den Wert der dateActive-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link DateTimeStamp }
     * 
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdateActive\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDateActive() {
        // True only when a timestamp object is attached; its inner fields may still be null.
        return (this.dateActive != null);
    }

    /**
     * Ruft den Wert der remark-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Legt den Wert der remark-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Legt fest, ob das Feld \u201Eremark\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetRemark() {
        return (this.remark != null);
    }

    /**
     * Ruft den Wert der myGender-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getMyGender() {
        return myGender;
    }

    /**
     * Legt den Wert der myGender-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setMyGender(String value) {
        this.myGender = value;
    }

    /**
     * Legt fest, ob das Feld \u201EmyGender\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetMyGender() {
        return (this.myGender != null);
    }

}

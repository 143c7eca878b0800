package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="WearerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ModifyWearer" type="{http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest}ModifyWearer" minOccurs="0"/>
 *         &lt;element name="AddWearerEmployment" type="{http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest}AddWearerEmployment" minOccurs="0"/>
 *         &lt;element name="ModifyWearerEmployment" type="{http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest}ModifyWearerEmployment" minOccurs="0"/>
 *         &lt;element name="DeleteWearerEmployment" type="{http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest}DeleteWearerEmployment" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customerNumber", "wearerNumber", "modifyWearer", "addWearerEmployment", "modifyWearerEmployment", "deleteWearerEmployment" })
@XmlRootElement(name = "ModifyWearerRequest")
public class ModifyWearerRequest {

    // Primitive long: an absent element becomes 0 and the element is always written, so 0 cannot
    // be told apart from missing.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Same primitive behaviour as customerNumber; default 0.
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    // The four operation elements are each optional and independent; any combination, including
    // none, passes through this binding.
    @XmlElement(name = "ModifyWearer")
    protected ModifyWearer modifyWearer;
    @XmlElement(name = "AddWearerEmployment")
    protected AddWearerEmployment addWearerEmployment;
    @XmlElement(name = "ModifyWearerEmployment")
    protected ModifyWearerEmployment modifyWearerEmployment;
    // Null leaves the DeleteWearerEmployment element out of the request.
    @XmlElement(name = "DeleteWearerEmployment")
    protected DeleteWearerEmployment deleteWearerEmployment;

    /**
     * Ruft den Wert der customerNumber-Eigenschaft ab.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Legt den Wert der customerNumber-Eigenschaft fest.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EcustomerNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetCustomerNumber() {
        // Always true because the field is primitive; it cannot detect an unset customer number.
        return true;
    }

    /**
     * Ruft den Wert der wearerNumber-Eigenschaft ab.
     * 
     */
    public long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Legt den Wert der wearerNumber-Eigenschaft fest.
     * 
     */
    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EwearerNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetWearerNumber() {
        // Always true for the same reason as isSetCustomerNumber.
        return true;
    }

    /**
     * Ruft den Wert der modifyWearer-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link ModifyWearer }
     * 
     */
    public ModifyWearer getModifyWearer() {
        return modifyWearer;
    }

    /**
     * Legt den Wert der modifyWearer-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link ModifyWearer }
     * 
     */
    public void setModifyWearer(ModifyWearer value) {
        this.modifyWearer = value;
    }

    /**
     * Legt fest, ob das Feld \u201EmodifyWearer\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetModifyWearer() {
        // False means the request has no ModifyWearer part.
        return (this.modifyWearer != null);
    }

    /**
     * Ruft den Wert der addWearerEmployment-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link AddWearerEmployment }
     * 
     */
    public AddWearerEmployment getAddWearerEmployment() {
        return addWearerEmployment;
    }

    /**
     * Legt den Wert der addWearerEmployment-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link AddWearerEmployment }
     * 
     */
    public void setAddWearerEmployment(AddWearerEmployment value) {
        this.addWearerEmployment = value;
    }

    /**
     * Legt fest, ob das Feld \u201EaddWearerEmployment\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetAddWearerEmployment() {
        // Checked separately from the other operation parts; several may be set at once.
        return (this.addWearerEmployment != null);
    }

    /**
     * Ruft den Wert der modifyWearerEmployment-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link ModifyWearerEmployment }
     * 
     */
    public ModifyWearerEmployment getModifyWearerEmployment() {
        return modifyWearerEmployment;
    }

    /**
     * Legt den Wert der modifyWearerEmployment-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link ModifyWearerEmployment }
     * 
     */
    public void setModifyWearerEmployment(ModifyWearerEmployment value) {
        this.modifyWearerEmployment = value;
    }

    /**
     * Legt fest, ob das Feld \u201EmodifyWearerEmployment\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetModifyWearerEmployment() {
        return (this.modifyWearerEmployment != null);
    }

    /**
     * Ruft den Wert der deleteWearerEmployment-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link DeleteWearerEmployment }
     * 
     */
    public DeleteWearerEmployment getDeleteWearerEmployment() {
        return deleteWearerEmployment;
    }

    /**
     * Legt den Wert der deleteWearerEmployment-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link DeleteWearerEmployment }
     * 
     */
    public void setDeleteWearerEmployment(DeleteWearerEmployment value) {
        this.deleteWearerEmployment = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdeleteWearerEmployment\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDeleteWearerEmployment() {
        return (this.deleteWearerEmployment != null);
    }

}
